/*
 * Empty marker type extended by error and license server responses.
 */
package com.milerio.license.moas;

public interface ServerResponse {
}
