/*
 * Declares an empty public class in the push package; it holds no members.
 */
package com.bravivio.base.push;

public class PHConstant {

}
