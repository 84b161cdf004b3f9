/*
 * Stand-in for the Nuwa hot-fix library (cn.jiajixin.nuwa), not the real library: the marker class
 * that app classes name so that a patch may replace them. It holds nothing and does nothing.
 */
package cn.jiajixin.nuwa;

public class Hack {
}
