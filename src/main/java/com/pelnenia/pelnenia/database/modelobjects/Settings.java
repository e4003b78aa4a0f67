/*
 * Models one row of the settings table on top of the library's ModelObject, which creates the
 * table and maps incoming keys to fields through getKeysForProperty. A setting counts as enabled
 * when its url holds "1". findSecondaryNav looks up the first row in the secondary navigation
 * group that matches this setting.
 */
package com.pelnenia.pelnenia.database.modelobjects;

import com.quavonix.database.modelobjects.ModelObject;
import com.quavonix.database.modelobjects.OrderClause;

import java.util.Arrays;
import java.util.List;

public class Settings extends ModelObject {
	public String settingsGroup = null;
	public String logo = null;
	public String name = null;
	public long settingsID = 0;
	public int sortOrder = 0;
	public String url = null;

	@Override
	public ModelObject createModel() {
		return newSettings();
	}

	public Settings newSettings() {
		return new Settings();
	}

	@Override
	public List<String> getKeysForProperty(String property) {
		// Adds the incoming key names for each field to the base list; sortOrder accepts two
		// spellings.
		List<String> keys = super.getKeysForProperty(property);
		if (property.equals("settingsID")) {
			keys.add("id");
		} else if (property.equals("settingsGroup")) {
			keys.add("setting_group");
		} else if (property.equals("logo")) {
			keys.add("setting_icon");
		} else if (property.equals("name")) {
			keys.add("setting_name");
		} else if (property.equals("url")) {
			keys.add("setting_value");
		} else if (property.equals("sortOrder")) {
			keys.add("sortKey");
			keys.add("sort_key");
		}
		return keys;
	}
	
	public static String getEnabledValue() {
		return "1";
	}
	
	public boolean isEnabled() {
		// The comparison ignores case, and a null url is never enabled.
		return (url != null && url.equalsIgnoreCase(getEnabledValue()));
	}

    /**
     * Requires a non-null name, since the name is lowercased first.
     */
    public Settings findSecondaryNav() {

        // Matched against the group name lowercased with spaces removed
        String groupName = name.replace(" ", "").toLowerCase();

        // Double quotes are doubled so the values cannot end the SQL string literals
        String safeGroupName = groupName.replace("\"", "\"\"");
        String safeUrl = url == null ? null : url.replace("\"", "\"\"");

        List<OrderClause> orderBy = Arrays.asList(new OrderClause("sortOrder", true));
        // For a setting named "Top Stories" with url "1", this matches rows whose group lowercases
        // to "secondarynav_topstories" and whose url is "1", ordered by sortOrder.
        String whereClause = "lower(settingsGroup) == \"secondarynav_" + safeGroupName + "\" AND url == \"" + safeUrl + "\"";
        return (Settings) new Settings().findFirst(orderBy, whereClause);
    }
}
