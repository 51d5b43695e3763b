/*
 * Stand-in for libfmodstudio.so, the FMOD audio engine the game engine links against (not available
 * here). GL2JNIActivity loads it before the engine; it has no Java natives of its own.
 */
