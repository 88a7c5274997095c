/*
 * Empty class with no fields or methods.
 */
package com.transsion.imwav;

public class DataBindingInfo {
}
