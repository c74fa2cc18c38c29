// Stand-in for the offerwall SDK's error (not served by any registry).
package com.tapjoy;

public class TJError {
}
