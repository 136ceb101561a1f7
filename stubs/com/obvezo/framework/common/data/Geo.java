/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.data;

/** Geo information of a field: coordinate system, whether it is projected, coordinate count, geometry. */
public class Geo {
	private final String csname;
	private final boolean projected;
	private final Integer coordinates;
	private final GeometryType geometryType;

	public Geo(String csname, boolean projected, Integer coordinates, GeometryType geometryType) {
		this.csname = csname;
		this.projected = projected;
		this.coordinates = coordinates;
		this.geometryType = geometryType;
	}

	public String getCsname() {
		return csname;
	}

	public boolean isProjected() {
		return projected;
	}

	public Integer getCoordinates() {
		return coordinates;
	}

	public GeometryType getGeometryType() {
		return geometryType;
	}
}
