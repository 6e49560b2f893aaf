/*
 * Stand-in for libmegjb.so, the billing SDK's native part: an empty shared library, so that
 * App_login's System.loadLibrary("megjb") finds it. The billing service is not rebuilt.
 */
int megjb_stand_in = 1;
