/*
 * Stand-in for the QQ open SDK, which no registry serves: an error of a QQ operation.
 */
package com.tencent.tauth;

/**
 * Unlike the QQ SDK's UiError, it carries no errorCode, errorMessage or errorDetail.
 */
public class UiError {
}
