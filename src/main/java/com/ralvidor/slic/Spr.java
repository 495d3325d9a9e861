package com.ralvidor.slic;

/** An animated sprite of the sprite table in slic.data.main; declared by the board, not drawn. */
public class Spr {
}
