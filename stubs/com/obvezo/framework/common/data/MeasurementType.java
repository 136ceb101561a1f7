/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.framework.common.data;

public enum MeasurementType { continuous, flag, nominal, ordinal, discrete, typeless, geospatial }
