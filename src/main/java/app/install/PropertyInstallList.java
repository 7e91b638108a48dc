/*
 * A singleton property, keyed property_install_list, whose value lists the keys of
 * InstalledApps.getInstalled(true). One key is reported under a different name, and the list is
 * sorted and joined with commas. An empty map gives an empty string.
 */
package app.install;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import app.property.PropertyValue;

import apps.InstalledApps;

import kotlin.collections.CollectionsKt;

public final class PropertyInstallList extends PropertyValue {
    public static final PropertyInstallList instance = new PropertyInstallList();
    private PropertyInstallList(){
        super("property_install_list");
    }

    @Override
    public String resolveValue() {
        Map<String, ?> installSet = InstalledApps.instance.getInstalled(true);
        Collection<String> installed = new ArrayList<>(installSet.size());
        for (Map.Entry<String, ?> installItem : installSet.entrySet()) {
            installed.add(TextUtils.equals("HD2023", installItem.getKey()) ? "FaceToon" : installItem.getKey());
        }
        // A limit of -1 means no truncation, so the "..." marker never appears. For example, keys
        // {b, a} give "a,b".
        return CollectionsKt.joinToString(CollectionsKt.sorted(installed), ",", "", "", -1, "...", null);
    }
}
