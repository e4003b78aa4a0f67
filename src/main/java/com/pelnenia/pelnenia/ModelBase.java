/*
 * Empty class in this package with no fields or methods.
 */
package com.pelnenia.pelnenia;

class ModelBase {
}
