/*
 * An empty class carrying the BindingBuildInfo marker for data binding.
 */
package com.quavotix.caricature.maker;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
