package com.velvitra.models.network;

/**
 * One CMS component (id, adminName, value) of a Titan bundle item. The JSON keys are those of the
 * journey component, so it reuses that class.
 */
public class Component extends com.velvitra.models.network.journey.Component {
}
