/*
 * Stand-in for Baidu location (com.baidu.location): a place near the device, as the location
 * service lists them. A plain data class; the location service itself is not rebuilt.
 */
package com.baidu.location;

public class Poi {
    private final String name;

    /**
     * @param id   the place's id
     * @param name the place's name
     * @param rank how well the place matches the location
     * @param tags the place's kinds
     * @param addr the place's address
     */
    public Poi(String id, String name, double rank, String tags, String addr) {
        // Keeps only the name; Baidu's Poi also returns its id and rank.
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
