// Stand-in for the Kakao Maps SDK v2 (com.kakao.vectormap, GestureType), which Maven Central does not serve.
// What moved the camera: code (Unknown) or the user dragging the map (Pan).
package com.kakao.vectormap;

public enum GestureType {
    Unknown,
    Pan
}
