/*
 * Builds Structure values that describe an output item option: an item, a height and width, lists
 * of actions and external sources, a list of old/new string replacements, and a path. A static
 * block builds two structure definitions when the class loads: a "StringPair" type with old and
 * new attributes, and an "OutputItemOption" type whose replacedStrings attribute is a list of
 * StringPair structures. The two shorter public overloads pass nulls into the seven-argument
 * method. That method swaps null lists for empty ones and turns the replacement map into
 * StringPair structures before it builds the result.
 */
package com.obvezo.stp.common;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.IntegerProperty;
import com.obvezo.core.property.descriptor.StringListProperty;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.core.property.descriptor.StructureListProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OutputItemOptionHelper {

    private static final String STRING_PAIR_TYPE_ID = "StringPair";
    /**
     * Created here and filled in the static block below. Its attributes must be added before the
     * block hands it to the replacedStrings list property.
     */
    private static DefaultStructureDefinition STRING_PAIR_TYPE_DEFINE = new DefaultStructureDefinition( STRING_PAIR_TYPE_ID);
    private static final String attributeOld = "old";
    private static final String attributeNew = "new";
    private static final String OUTPUT_ITEM_OPTION_TYPE_ID = "OutputItemOption";
    /**
     * Assigned in the static block, after the StringPair definition it refers to is complete.
     */
    private static DefaultStructureDefinition OUTPUT_ITEM_OPTION_TYPE_DEFINE;
    private static final String attributeItem = "item";
    private static final String attributeHeight = "height";
    private static final String attributeWidth = "width";
    private static final String attributeActions = "actions";
    private static final String attributeExternalSources = "externalSources";
    private static final String attributeReplaceStrings = "replacedStrings";
    private static final String attributePath = "path";
    static {
        STRING_PAIR_TYPE_DEFINE.addAttribute( new StringProperty (attributeOld));
        STRING_PAIR_TYPE_DEFINE.addAttribute( new StringProperty (attributeNew));
        
        OUTPUT_ITEM_OPTION_TYPE_DEFINE = new DefaultStructureDefinition(OUTPUT_ITEM_OPTION_TYPE_ID);
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new StringProperty (attributeItem));
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new IntegerProperty(attributeHeight, 0));
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new IntegerProperty (attributeWidth, 0));
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new StringListProperty( attributeActions ));
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new StringListProperty( attributeExternalSources ));
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new StructureListProperty( attributeReplaceStrings, STRING_PAIR_TYPE_DEFINE));
        OUTPUT_ITEM_OPTION_TYPE_DEFINE.addAttribute( new StringProperty( attributePath ));
    }
    
    private static Structure createStringPair( String oldOne, String newOne)
    {
        // The values are positional: oldOne fills "old" and newOne fills "new".
        return new DefaultStructure(STRING_PAIR_TYPE_DEFINE, new Object[]{oldOne, newOne});
    }
    
    private static List<Structure> createStringPairs( Map<String, String> pairs)
    {
        // A null map yields an empty list, so the replacedStrings attribute receives a list rather
        // than null.
        if (pairs == null)
        {
            return new ArrayList<Structure>();
        }
        
        List<Structure> stringPairs = new ArrayList<Structure>();
        
        // Pairs come out in the map's key iteration order. For example, {"a" -> "b"} yields one
        // pair with old "a" and new "b".
        for(String oldOne : pairs.keySet())
        {
            String newOne = pairs.get(oldOne);
            stringPairs.add(createStringPair(oldOne, newOne));
        }
        
        return stringPairs;
    }
    
    public static Structure createOutputItemOption( String item,  String path )
    {
        // Height, width, actions, external sources and replacements are passed as null. The lists
        // become empty and the height and width stay null.
        return createOutputItemOption(item, null, null, null, null, null, path);
    }
    
    public static Structure createOutputItemOption( String item,  int height, int width )
    {
        // The ints are autoboxed to Integer, and the path and all lists are passed as null.
        return createOutputItemOption(item, height, width, null, null, null, null);
    }
    
    public static Structure createOutputItemOption( String item,  Integer height ,Integer width ,
                                List<String> actions, List<String> externalSources, Map<String, String> replaceStrings, String path  )
    {
        // Only the two lists get defaults. A null item, height, width or path is stored as it is.
        if ( actions == null )
        {
            actions = new ArrayList<String>();
        }
        
        if ( externalSources == null )
        {
            externalSources = new ArrayList<String>();
        }
        
        return new DefaultStructure(OUTPUT_ITEM_OPTION_TYPE_DEFINE, new Object[]{item, height, width, 
                                                                         actions, externalSources, createStringPairs(replaceStrings),
                                                                         path });
    }
}
