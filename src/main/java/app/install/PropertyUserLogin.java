/*
 * A singleton property keyed property_user_login, built with null as its second constructor
 * argument and no resolveValue override.
 */
package app.install;

import app.property.PropertyValue;

public final class PropertyUserLogin extends PropertyValue {
    public static final PropertyUserLogin instance = new PropertyUserLogin();private PropertyUserLogin(){
        super("property_user_login", null);
    }
}
