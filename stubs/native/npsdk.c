/* Stand-in for the platform SDK's native library "NPSdk" that NPSdkImpl loads: it holds nothing. */
