// Stand-in for the Hyphenate chat SDK's HyphenateException (io.hyphenate:hyphenate-chat; its native
// library can't load here): what the client's server calls throw when they fail.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
}
