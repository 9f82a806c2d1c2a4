/* Stand-in for libcocos2dcpp, the native Cocos2d-x game, which is not here. It holds no game:
   it only lets the activity's System.loadLibrary("cocos2dcpp") succeed. The game's calls into
   the activity go through AndroidNDKHelper's entry, which the tests call in its place. */
int cocos2dcpp_stand_in = 1;
