/*
 * Wraps a list of ThemePreview items in a BaseReceive subtype; the list is null until setThemes
 * stores one.
 */
package com.talvotro.welove.model.receive.theme;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class ThemeListReceive extends BaseReceive{

    private List<ThemePreview> themes;

    public List<ThemePreview> getThemes() {
        return themes;
    }

    public void setThemes(List<ThemePreview> themes) {
        this.themes = themes;
    }

}
