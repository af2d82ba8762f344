/*
 * Marker interface that declares no methods.
 */
package com.teldavo.dajie.view;

public interface ICountingListener {
}
