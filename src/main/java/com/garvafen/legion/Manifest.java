/*
 * Holds a permission name as a string constant in a nested class.
 */
package com.garvafen.legion;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "game.kingdomdefense.towerwars.td2017.permission.C2D_MESSAGE";
  }
}
