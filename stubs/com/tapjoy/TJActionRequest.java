// Stand-in for the offerwall SDK's action request (not served by any registry).
package com.tapjoy;

public interface TJActionRequest {
}
