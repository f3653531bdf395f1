package com.velvitra.models.network.journey;

/**
 * Component of a journey screen module; the same keys and String value as Component.
 */
public class Component__ extends Component {
}
