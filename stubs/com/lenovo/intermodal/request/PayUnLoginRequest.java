/*
 * Stand-in for Lenovo's SDK (not served): a payment order for a user who is not signed in.
 */
package com.lenovo.intermodal.request;

public class PayUnLoginRequest extends PayRequest {
}
