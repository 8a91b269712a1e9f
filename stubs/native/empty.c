/* Stand-in for the native libraries LiveSession loads (ffmpeg, recorder, rtmp_jni): empty, so that
 * System.loadLibrary succeeds on this machine. The recorder itself is stubs/sdk/com/baidu/recorder/jni/BRecorderJNI.java. */
