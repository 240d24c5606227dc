package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph response.
 */
public class GraphResponse {
}
