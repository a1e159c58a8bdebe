/*
 * Holds one mutable node of a dislike-reason tree: an id, a name, a selection flag and a child
 * list that addOption creates lazily. A reason counts as usable only when both its id and its name
 * are non-empty.
 */
package com.bd.sdk.opensdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One dislike reason; it may hold a second level of options.
 */
public class FilterWord {
    private String id;
    private String name;
    private boolean isSelected;
    private List<FilterWord> options;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Returns the live list itself, or null until the first option is added, so callers should
     * check hasSecondOptions first.
     */
    public List<FilterWord> getOptions() {
        return options;
    }

    public void addOption(FilterWord option) {
        // Null options are dropped, so the child list never holds a null entry.
        if (option == null) {
            return;
        }
        if (options == null) {
            options = new ArrayList<>();
        }
        options.add(option);
    }

    public boolean hasSecondOptions() {
        return options != null && !options.isEmpty();
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(name);
    }
}
