package com.tencent.tauth;

/** Stand-in for QQ Connect's error report (no member is used). */
public class UiError {
}
