/*
 * Converts the raw list-of-maps form into StageConfig and DecorationConfig objects, keeping the
 * source order; missing numbers become 0 rather than errors.
 */
package com.talvotro.welove.games.tree.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns the "sections" list of the tree resource config into stage configs; each section is a map
 * with image_name, width, height, growth_value and a list of decorations (image_name, x, y).
 */
public class SectionParser {

    public static List<StageConfig> parse(List rawSections) {
        List<StageConfig> stages = new ArrayList<>();
        // A null input gives an empty list, never null.
        if (rawSections == null) {
            return stages;
        }
        for (Object rawSection : rawSections) {
            // An element that is not a Map throws ClassCastException and aborts the whole parse.
            Map section = (Map) rawSection;
            StageConfig stage = new StageConfig();
            stage.setImageName((String) section.get("image_name"));
            stage.setWidth(toFloat(section.get("width")));
            stage.setHeight(toFloat(section.get("height")));
            // Truncated toward zero, so 12.7 becomes 12.
            stage.setGrowthValue((int) toFloat(section.get("growth_value")));
            List<DecorationConfig> decorations = new ArrayList<>();
            List rawDecorations = (List) section.get("decorations");
            // A missing decorations entry still yields an empty list, so getDecorations is never
            // null for parsed stages.
            if (rawDecorations != null) {
                for (Object rawDecoration : rawDecorations) {
                    Map map = (Map) rawDecoration;
                    DecorationConfig decoration = new DecorationConfig();
                    decoration.setImageName((String) map.get("image_name"));
                    decoration.setX(toFloat(map.get("x")));
                    decoration.setY(toFloat(map.get("y")));
                    decorations.add(decoration);
                }
            }
            stage.setDecorations(decorations);
            stages.add(stage);
        }
        return stages;
    }

    private static float toFloat(Object value) {
        // Anything not a Number, including null or the string "12", gives 0.
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }
}
