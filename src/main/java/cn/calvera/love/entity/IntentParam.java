/*
 * Plain data holder with public fields and no behaviour. Every value, numeric or not, arrives as a
 * string, so whoever builds the intent has to convert it according to type.
 */
package cn.calvera.love.entity;

/**
 * One extra of an intent the server asks the app to open (push and banner "androidParams"):
 * the extra's key, its type ("string", "int", "long", "float", "double", "boolean" or
 * "parcelable") and its value as text. For "parcelable" the value is JSON and valClsName the
 * Parcelable class to read it into.
 */
public class IntentParam {
    public String key;
    public String type;
    public String value;
    public String valClsName;
}
