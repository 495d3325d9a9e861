/*
 * Defines numbering constants only: each SPR_ name gets an id, and each name ending in a _SEQ_
 * part gives a sequence index within the entry whose name it extends. Ids run from 1 to 37 with no
 * gaps or repeats, and sequence indices restart at 0 inside each entry. Thirty-three entries carry
 * a LEFT and a RIGHT sequence, while BUBBLE, BUBBLE2, CURSOR and YELLOWEXPLODE carry a single
 * sequence. A sequence value means something only when read together with its id.
 */
package com.ralvidor.slic.data;

/**
 * Holds nothing but public static final int fields; the Java compiler copies such constant values
 * into every class that reads them, so changing a number here requires recompiling every user, or
 * they keep the old value.
 */
public final class main {
    /**
     * BUBBLE takes id 1 and is the only entry outside alphabetical order; no entry uses 0, so 0
     * can serve a caller as an unset id without clashing with any entry.
     */
    public final static int SPR_BUBBLE                                                   =  1;
    /**
     * Single-sequence entries define only index 0, so no constant exists for any other sequence
     * value of BUBBLE, BUBBLE2, CURSOR or YELLOWEXPLODE.
     */
    public final static int SPR_BUBBLE_SEQ_BUBBLE                                        =  0;
    /**
     * From 2 through 37 the ids follow the alphabetical order of the names, so adding a new name
     * at its alphabetical place shifts every later id by one, whereas appending it as 38 leaves
     * all existing values unchanged.
     */
    public final static int SPR_ACHILLESTANG                                             =  2;
    /**
     * In every two-sequence entry LEFT is 0 and RIGHT is 1, so one maps to the other with 1 - seq;
     * for example 1 - SPR_ACHILLESTANG_SEQ_ACHILLESTANG_LEFT gives 1, the RIGHT value.
     */
    public final static int SPR_ACHILLESTANG_SEQ_ACHILLESTANG_LEFT                       =  0;
    public final static int SPR_ACHILLESTANG_SEQ_ACHILLESTANG_RIGHT                      =  1;
    public final static int SPR_BABYHAMMERHEAD                                           =  3;
    public final static int SPR_BABYHAMMERHEAD_SEQ_BABYHAMMERHEAD_LEFT                   =  0;
    public final static int SPR_BABYHAMMERHEAD_SEQ_BABYHAMMERHEAD_RIGHT                  =  1;
    public final static int SPR_BLUEGOLDDAMSEL                                           =  4;
    public final static int SPR_BLUEGOLDDAMSEL_SEQ_BLUEGOLDDAMSEL_LEFT                   =  0;
    public final static int SPR_BLUEGOLDDAMSEL_SEQ_BLUEGOLDDAMSEL_RIGHT                  =  1;
    /**
     * BUBBLE2 is a separate id, 5, from BUBBLE's 1; it sits at its alphabetical place after
     * BLUEGOLDDAMSEL, while BUBBLE does not.
     */
    public final static int SPR_BUBBLE2                                                  =  5;
    public final static int SPR_BUBBLE2_SEQ_BUBBLE2                                      =  0;
    public final static int SPR_CARDINALFISH                                             =  6;
    public final static int SPR_CARDINALFISH_SEQ_CARDINALFISH_LEFT                       =  0;
    public final static int SPR_CARDINALFISH_SEQ_CARDINALFISH_RIGHT                      =  1;
    public final static int SPR_CLEANERSHRIMP                                            =  7;
    public final static int SPR_CLEANERSHRIMP_SEQ_CLEANERSHRIMP_LEFT                     =  0;
    public final static int SPR_CLEANERSHRIMP_SEQ_CLEANERSHRIMP_RIGHT                    =  1;
    public final static int SPR_CLOWNFISH                                                =  8;
    public final static int SPR_CLOWNFISH_SEQ_CLOWNFISH_LEFT                             =  0;
    public final static int SPR_CLOWNFISH_SEQ_CLOWNFISH_RIGHT                            =  1;
    /**
     * CURSOR is filed at 9 by alphabetical order between CLOWNFISH and DIADEMDOTTYBACK even though
     * it has one sequence rather than LEFT and RIGHT.
     */
    public final static int SPR_CURSOR                                                   =  9;
    public final static int SPR_CURSOR_SEQ_CURSOR                                        =  0;
    public final static int SPR_DIADEMDOTTYBACK                                          =  10;
    public final static int SPR_DIADEMDOTTYBACK_SEQ_DIADEMDOTTYBACK_LEFT                 =  0;
    public final static int SPR_DIADEMDOTTYBACK_SEQ_DIADEMDOTTYBACK_RIGHT                =  1;
    public final static int SPR_EEL                                                      =  11;
    public final static int SPR_EEL_SEQ_EEL_LEFT                                         =  0;
    public final static int SPR_EEL_SEQ_EEL_RIGHT                                        =  1;
    public final static int SPR_FIREDARTGOBY                                             =  12;
    public final static int SPR_FIREDARTGOBY_SEQ_FIREDARTGOBY_LEFT                       =  0;
    public final static int SPR_FIREDARTGOBY_SEQ_FIREDARTGOBY_RIGHT                      =  1;
    public final static int SPR_HONEYCOMBEDTRUNKFISH                                     =  13;
    public final static int SPR_HONEYCOMBEDTRUNKFISH_SEQ_HONEYCOMBEDTRUNKFISH_LEFT       =  0;
    public final static int SPR_HONEYCOMBEDTRUNKFISH_SEQ_HONEYCOMBEDTRUNKFISH_RIGHT      =  1;
    /**
     * A lookup pairs an id with a sequence index: SPR_HUMPBACKWHALE with
     * SPR_HUMPBACKWHALE_SEQ_HUMPBACKWHALE_RIGHT gives (14, 1), while SPR_SEATURTLE with its RIGHT
     * constant gives (29, 1), the same index in a different entry.
     */
    public final static int SPR_HUMPBACKWHALE                                            =  14;
    public final static int SPR_HUMPBACKWHALE_SEQ_HUMPBACKWHALE_LEFT                     =  0;
    public final static int SPR_HUMPBACKWHALE_SEQ_HUMPBACKWHALE_RIGHT                    =  1;
    public final static int SPR_IMPERATORANGLE                                           =  15;
    public final static int SPR_IMPERATORANGLE_SEQ_IMPERATORANGLE_LEFT                   =  0;
    public final static int SPR_IMPERATORANGLE_SEQ_IMPERATORANGLE_RIGHT                  =  1;
    public final static int SPR_LARVALSURGEONFISH                                        =  16;
    public final static int SPR_LARVALSURGEONFISH_SEQ_LARVALSURGEONFISH_LEFT             =  0;
    public final static int SPR_LARVALSURGEONFISH_SEQ_LARVALSURGEONFISH_RIGHT            =  1;
    public final static int SPR_LIONFISH                                                 =  17;
    public final static int SPR_LIONFISH_SEQ_LIONFISH_LEFT                               =  0;
    public final static int SPR_LIONFISH_SEQ_LIONFISH_RIGHT                              =  1;
    public final static int SPR_LONGSNOUTBUTTERFLY                                       =  18;
    public final static int SPR_LONGSNOUTBUTTERFLY_SEQ_LONGSNOUTBUTTERFLY_LEFT           =  0;
    public final static int SPR_LONGSNOUTBUTTERFLY_SEQ_LONGSNOUTBUTTERFLY_RIGHT          =  1;
    public final static int SPR_MANDARINFISH                                             =  19;
    public final static int SPR_MANDARINFISH_SEQ_MANDARINFISH_LEFT                       =  0;
    public final static int SPR_MANDARINFISH_SEQ_MANDARINFISH_RIGHT                      =  1;
    public final static int SPR_MOLAMOLA                                                 =  20;
    public final static int SPR_MOLAMOLA_SEQ_MOLAMOLA_LEFT                               =  0;
    public final static int SPR_MOLAMOLA_SEQ_MOLAMOLA_RIGHT                              =  1;
    public final static int SPR_PACIFICBLUETANG                                          =  21;
    public final static int SPR_PACIFICBLUETANG_SEQ_PACIFICBLUETANG_LEFT                 =  0;
    public final static int SPR_PACIFICBLUETANG_SEQ_PACIFICBLUETANG_RIGHT                =  1;
    public final static int SPR_PIKEBLENNY                                               =  22;
    public final static int SPR_PIKEBLENNY_SEQ_PIKEBLENNY_LEFT                           =  0;
    public final static int SPR_PIKEBLENNY_SEQ_PIKEBLENNY_RIGHT                          =  1;
    public final static int SPR_PSEUDOCHROMA                                             =  23;
    public final static int SPR_PSEUDOCHROMA_SEQ_PSEUDOCHROMA_LEFT                       =  0;
    public final static int SPR_PSEUDOCHROMA_SEQ_PSEUDOCHROMA_RIGHT                      =  1;
    /**
     * QUEENANGEL at 24 and QUEENTRIGGER at 25 share a prefix but are distinct ids; their sequence
     * constants are equal in value, 0 and 1.
     */
    public final static int SPR_QUEENANGEL                                               =  24;
    public final static int SPR_QUEENANGEL_SEQ_QUEENANGEL_LEFT                           =  0;
    public final static int SPR_QUEENANGEL_SEQ_QUEENANGEL_RIGHT                          =  1;
    public final static int SPR_QUEENTRIGGER                                             =  25;
    public final static int SPR_QUEENTRIGGER_SEQ_QUEENTRIGGER_LEFT                       =  0;
    public final static int SPR_QUEENTRIGGER_SEQ_QUEENTRIGGER_RIGHT                      =  1;
    public final static int SPR_REDSNAPPER                                               =  26;
    public final static int SPR_REDSNAPPER_SEQ_REDSNAPPER_LEFT                           =  0;
    public final static int SPR_REDSNAPPER_SEQ_REDSNAPPER_RIGHT                          =  1;
    public final static int SPR_SEADRAGON                                                =  27;
    public final static int SPR_SEADRAGON_SEQ_SEADRAGON_LEFT                             =  0;
    public final static int SPR_SEADRAGON_SEQ_SEADRAGON_RIGHT                            =  1;
    /**
     * SEADRAGON 27, SEAHORSE 28 and SEATURTLE 29 share a prefix, and their order comes from the
     * letters after it, D before H before T.
     */
    public final static int SPR_SEAHORSE                                                 =  28;
    public final static int SPR_SEAHORSE_SEQ_SEAHORSE_LEFT                               =  0;
    public final static int SPR_SEAHORSE_SEQ_SEAHORSE_RIGHT                              =  1;
    public final static int SPR_SEATURTLE                                                =  29;
    public final static int SPR_SEATURTLE_SEQ_SEATURTLE_LEFT                             =  0;
    public final static int SPR_SEATURTLE_SEQ_SEATURTLE_RIGHT                            =  1;
    public final static int SPR_STARKIIDAMSEL                                            =  30;
    public final static int SPR_STARKIIDAMSEL_SEQ_STARKIIDAMSEL_LEFT                     =  0;
    public final static int SPR_STARKIIDAMSEL_SEQ_STARKIIDAMSEL_RIGHT                    =  1;
    public final static int SPR_STRIPEDDRUM                                              =  31;
    public final static int SPR_STRIPEDDRUM_SEQ_STRIPEDDRUM_LEFT                         =  0;
    public final static int SPR_STRIPEDDRUM_SEQ_STRIPEDDRUM_RIGHT                        =  1;
    public final static int SPR_STRIPPEDBUTTERFLY                                        =  32;
    public final static int SPR_STRIPPEDBUTTERFLY_SEQ_STRIPPEDBUTTERFLY_LEFT             =  0;
    public final static int SPR_STRIPPEDBUTTERFLY_SEQ_STRIPPEDBUTTERFLY_RIGHT            =  1;
    public final static int SPR_TOADFISH                                                 =  33;
    public final static int SPR_TOADFISH_SEQ_TOADFISH_LEFT                               =  0;
    public final static int SPR_TOADFISH_SEQ_TOADFISH_RIGHT                              =  1;
    public final static int SPR_TRUMPETFISH                                              =  34;
    public final static int SPR_TRUMPETFISH_SEQ_TRUMPETFISH_LEFT                         =  0;
    public final static int SPR_TRUMPETFISH_SEQ_TRUMPETFISH_RIGHT                        =  1;
    public final static int SPR_UNICORNTANG                                              =  35;
    public final static int SPR_UNICORNTANG_SEQ_UNICORNTANG_LEFT                         =  0;
    public final static int SPR_UNICORNTANG_SEQ_UNICORNTANG_RIGHT                        =  1;
    public final static int SPR_WRASSE                                                   =  36;
    public final static int SPR_WRASSE_SEQ_WRASSE_LEFT                                   =  0;
    public final static int SPR_WRASSE_SEQ_WRASSE_RIGHT                                  =  1;
    /**
     * YELLOWEXPLODE holds the highest id, 37, so an array indexed directly by these ids needs
     * length 38 with index 0 unused, and a new entry appended after it would take 38.
     */
    public final static int SPR_YELLOWEXPLODE                                            =  37;
    /**
     * Like the other single-sequence entries, its only sequence index is 0.
     */
    public final static int SPR_YELLOWEXPLODE_SEQ_YELLOWEXPLODE                          =  0;
}
