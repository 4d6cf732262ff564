// Stand-in for the Paper API.
package org.bukkit;

public record Location(double x, double y, double z) {}
