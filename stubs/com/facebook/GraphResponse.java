// Stand-in for Facebook SDK's GraphResponse (no Facebook here): the app reads only the answer's JSON, handed on beside it.
package com.facebook;

public class GraphResponse {
}
