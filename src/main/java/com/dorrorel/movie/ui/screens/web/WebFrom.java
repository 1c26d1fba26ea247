/*
 * Declares three fixed labels, Main, Donate and Subscribe, with no fields or behaviour.
 */
package com.dorrorel.movie.ui.screens.web;

public enum WebFrom {
	Main,
	Donate,
	Subscribe
}
