/* Stand-in for the host's JSON classes, written from the plug-in's calls; parsing and printing are handed to Jackson. */
package com.ibm.json.java;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.List;
import java.util.Map;

public class JSON {
	static final ObjectMapper MAPPER = new ObjectMapper();

	/** A JSONObject or JSONArray read from the stream; null for no stream or no content. */
	public static Object parse(InputStream input) throws IOException {
		if (input == null)
			return null;
		PushbackInputStream stream = new PushbackInputStream(input);
		int first = stream.read();
		if (first < 0)
			return null;
		stream.unread(first);
		return convert(MAPPER.readValue(stream, Object.class));
	}

	@SuppressWarnings("unchecked")
	private static Object convert(Object value) {
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
				object.put(entry.getKey(), convert(entry.getValue()));
			return object;
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<Object>) value)
				array.add(convert(item));
			return array;
		}
		return value;
	}

	static String serialize(Object value) {
		try {
			return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
