// Stand-in for SenseTime's camera and recognition SDK (not served); see the class comment.
package com.sensetime.senseid.sdk.ocr.id;

/**
 * Stand-in for SenseTime's OCR SDK type of the same name (the SDK is not served): where a recognised ID card
 * picture came from, as the SDK judges it.
 */
public enum IdCardSource {
    NORMAL, PHOTOCOPY, PS, REVERSION, OTHER, UNKNOWN
}
