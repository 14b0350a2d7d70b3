/*
 * Stand-in for the ad SDK's (IGAWorks adpopcorn) config type that e_2 takes; a_2 implements it.
 */
package com.igaworks.adpopcorn.interfaces;

public interface b {
}
