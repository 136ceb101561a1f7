/* Stand-in for the workbench host's API, written from the plug-in's calls; the host itself is not part of this project. */
package com.obvezo.copyright;

import java.lang.annotation.Documented;

/** Marks a class that carries the maker's copyright notice. */
@Documented
public @interface Copyright {
}
