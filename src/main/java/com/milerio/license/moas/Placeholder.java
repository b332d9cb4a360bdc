/*
 * Empty final class with no fields, constructors or methods.
 */
package com.milerio.license.moas;

public final class Placeholder {

}
