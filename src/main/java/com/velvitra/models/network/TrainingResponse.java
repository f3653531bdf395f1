package com.velvitra.models.network;

/**
 * The bundle envelope of the label and item calls; the same shape as BundlesResponse.
 */
public class TrainingResponse extends BundlesResponse {
}
