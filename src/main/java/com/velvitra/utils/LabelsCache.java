/*
 * An empty public class that declares no fields, methods or state.
 */
package com.velvitra.utils;

public class LabelsCache {
}
