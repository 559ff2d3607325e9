/*
 * Holds fixed tables of ints: int arrays and int index values, all public static final and all set
 * in one static initializer, first the arrays and then the indices. Nothing here reads or combines
 * them, so which index is used with which array is decided by the code that reads these fields.
 * Each field is assigned in the static block rather than where it is declared, so none is a
 * compile-time constant; the first read of any field from elsewhere runs the whole initializer and
 * builds every array in one pass. Within every array the values strictly increase from first to
 * last, so no array repeats a value.
 */
package app.resources;

/**
 * Declares no constructor, so Java supplies a public no-argument one; an instance carries no
 * state, since every member is static. Being final stops subclassing but not writes into array
 * elements: each array field refers to one shared object, so a change made through it by any
 * caller is seen by all later readers.
 */
public final class ResourceIds {
    // **********************
    // Resource array fields:
    // **********************
    public static final int[] resIdsA;
    /**
     * Each array field is a blank final, so Java requires the static block to assign it exactly
     * once; a field added here without an assignment below, or assigned twice, stops the class
     * compiling. The order of the array assignments doesn't affect their values, since none of
     * them reads another field.
     */
    public static final int[] resIdsA2;
    public static final int[] resIdsA4;
    public static final int[] resIdsB;
    public static final int[] resIdsB2;
    public static final int[] resIdsB4;
    public static final int[] resIdsB5;
    public static final int[] resIdsBigA1;
    public static final int[] resIdsBigB3;
    public static final int[] resIdsBigB7;
    public static final int[] resIdsBigD1;
    public static final int[] resIdsBigE1;
    public static final int[] resIdsBigE3;
    public static final int[] resIdsBigF3;
    public static final int[] resIdsBigG1;
    public static final int[] resIdsBigH1;
    public static final int[] resIdsBigH4;
    public static final int[] resIdsBigI1;
    public static final int[] resIdsBigI4;
    public static final int[] resIdsBigJ;
    public static final int[] resIdsBigJ1;
    public static final int[] resIdsBigJ3;
    public static final int[] resIdsBigK;
    public static final int[] resIdsBigL;
    public static final int[] resIdsBigL2;
    public static final int[] resIdsBigM;
    public static final int[] resIdsBigN1;
    public static final int[] resIdsBigN3;
    public static final int[] resIdsBigO1;
    public static final int[] resIdsBigO3;
    public static final int[] resIdsBigO4;
    public static final int[] resIdsBigO5;
    public static final int[] resIdsBigP1;
    public static final int[] resIdsBigP4;
    public static final int[] resIdsBigQ1;
    public static final int[] resIdsBigQ2;
    public static final int[] resIdsBigQ4;
    public static final int[] resIdsBigR1;
    public static final int[] resIdsBigS1;
    public static final int[] resIdsBigT1;
    public static final int[] resIdsBigU1;
    public static final int[] resIdsBigU3;
    public static final int[] resIdsBigV1;
    public static final int[] resIdsBigV3;
    public static final int[] resIdsBigW1;
    public static final int[] resIdsBigW3;
    public static final int[] resIdsBigX1;
    public static final int[] resIdsBigX3;
    public static final int[] resIdsBigY1;
    public static final int[] resIdsBigY3;
    public static final int[] resIdsBigZ1;
    public static final int[] resIdsBigZ2;
    public static final int[] resIdsBigZ3;
    public static final int[] resIdsC;
    public static final int[] resIdsC2;
    public static final int[] resIdsC4;
    public static final int[] resIdsC5;
    public static final int[] resIdsC6;
    public static final int[] resIdsC7;
    public static final int[] resIdsD;
    public static final int[] resIdsD1;
    public static final int[] resIdsD2;
    public static final int[] resIdsD4;
    public static final int[] resIdsD5;
    public static final int[] resIdsD7;
    public static final int[] resIdsE;
    public static final int[] resIdsE1;
    public static final int[] resIdsE4;
    public static final int[] resIdsE5;
    public static final int[] resIdsE6;
    public static final int[] resIdsE7;
    public static final int[] resIdsF;
    public static final int[] resIdsF1;
    public static final int[] resIdsF4;
    public static final int[] resIdsF5;
    public static final int[] resIdsF7;
    public static final int[] resIdsG;
    public static final int[] resIdsG4;
    public static final int[] resIdsG5;
    public static final int[] resIdsG7;
    public static final int[] resIdsH;
    public static final int[] resIdsH4;
    public static final int[] resIdsH5;
    public static final int[] resIdsH7;
    public static final int[] resIdsI;
    public static final int[] resIdsI1;
    public static final int[] resIdsI2;
    public static final int[] resIdsI4;
    public static final int[] resIdsI5;
    public static final int[] resIdsI7;
    public static final int[] resIdsJ;
    public static final int[] resIdsJ2;
    public static final int[] resIdsJ4;
    public static final int[] resIdsJ7;
    public static final int[] resIdsK;
    public static final int[] resIdsK3;
    public static final int[] resIdsK4;
    public static final int[] resIdsL;
    public static final int[] resIdsL3;
    public static final int[] resIdsL4;
    public static final int[] resIdsLowerK0;
    public static final int[] resIdsLowerL0;
    public static final int[] resIdsLowerM0;
    public static final int[] resIdsLowerN0;
    public static final int[] resIdsLowerO0;
    public static final int[] resIdsM;
    public static final int[] resIdsM1;
    public static final int[] resIdsM4;
    public static final int[] resIdsM5;
    public static final int[] resIdsN1;
    public static final int[] resIdsO1;
    public static final int[] resIdsO4;
    public static final int[] resIdsP1;
    public static final int[] resIdsP4;
    public static final int[] resIdsQ;
    public static final int[] resIdsQ1;
    public static final int[] resIdsQ2;
    public static final int[] resIdsQ4;
    public static final int[] resIdsR;
    public static final int[] resIdsR1;
    public static final int[] resIdsR4;
    public static final int[] resIdsS;
    public static final int[] resIdsS1;
    public static final int[] resIdsS4;
    public static final int[] resIdsT;
    public static final int[] resIdsT1;
    public static final int[] resIdsU;
    public static final int[] resIdsU1;
    public static final int[] resIdsU4;
    public static final int[] resIdsV;
    public static final int[] resIdsV1;
    public static final int[] resIdsV4;
    public static final int[] resIdsW;
    public static final int[] resIdsW1;
    public static final int[] resIdsW3;
    public static final int[] resIdsW4;
    public static final int[] resIdsX1;
    public static final int[] resIdsX3;
    public static final int[] resIdsX7;
    public static final int[] resIdsY1;
    public static final int[] resIdsY3;
    /**
     * Last of the array fields; the static block assigns these in a different order from the one
     * declared here, which Java accepts because each blank final only needs one definite
     * assignment before the block ends.
     */
    public static final int[] resIdsZ1;

    // ***********************************
    // Resource array index value fields:
    // ***********************************
    public static final int resIndexA;
    /**
     * The index fields are blank finals too, so they are not constant expressions: they can't
     * serve as switch case labels or annotation values, and every reader gets the value the static
     * block sets at run time rather than a copy fixed when the reader was compiled.
     */
    public static final int resIndexA0;
    public static final int resIndexA2;
    public static final int resIndexA3;
    public static final int resIndexA4;
    public static final int resIndexA5;
    public static final int resIndexA6;
    public static final int resIndexA7;
    public static final int resIndexB;
    public static final int resIndexB0;
    public static final int resIndexB1;
    public static final int resIndexB2;
    public static final int resIndexB4;
    public static final int resIndexB5;
    public static final int resIndexB6;
    public static final int resIndexC;
    public static final int resIndexC0;
    public static final int resIndexC1;
    public static final int resIndexC2;
    public static final int resIndexC3;
    public static final int resIndexC4;
    public static final int resIndexC5;
    public static final int resIndexC6;
    public static final int resIndexD;
    public static final int resIndexD0;
    public static final int resIndexD2;
    public static final int resIndexD3;
    public static final int resIndexD4;
    public static final int resIndexD5;
    public static final int resIndexD6;
    public static final int resIndexE;
    public static final int resIndexE0;
    public static final int resIndexE2;
    public static final int resIndexE4;
    public static final int resIndexE5;
    public static final int resIndexE6;
    public static final int resIndexF;
    public static final int resIndexF0;
    public static final int resIndexF1;
    public static final int resIndexF2;
    public static final int resIndexF4;
    public static final int resIndexF5;
    public static final int resIndexF6;
    public static final int resIndexG;
    public static final int resIndexG0;
    public static final int resIndexG2;
    public static final int resIndexG3;
    public static final int resIndexG4;
    public static final int resIndexG5;
    public static final int resIndexG6;
    public static final int resIndexH;
    public static final int resIndexH0;
    public static final int resIndexH2;
    public static final int resIndexH3;
    public static final int resIndexH5;
    public static final int resIndexH6;
    public static final int resIndexI;
    public static final int resIndexI0;
    public static final int resIndexI2;
    public static final int resIndexI3;
    public static final int resIndexI5;
    public static final int resIndexI6;
    public static final int resIndexJ0;
    public static final int resIndexJ2;
    public static final int resIndexJ4;
    public static final int resIndexJ5;
    public static final int resIndexJ6;
    public static final int resIndexK0;
    public static final int resIndexK1;
    public static final int resIndexK2;
    public static final int resIndexK3;
    public static final int resIndexK4;
    public static final int resIndexK5;
    public static final int resIndexK6;
    public static final int resIndexL0;
    public static final int resIndexL1;
    public static final int resIndexL3;
    public static final int resIndexL4;
    public static final int resIndexL5;
    public static final int resIndexL6;
    public static final int resIndexM0;
    public static final int resIndexM1;
    public static final int resIndexM2;
    public static final int resIndexM3;
    public static final int resIndexM4;
    public static final int resIndexM5;
    public static final int resIndexM6;
    public static final int resIndexN;
    public static final int resIndexN0;
    public static final int resIndexN2;
    public static final int resIndexN4;
    public static final int resIndexN5;
    public static final int resIndexN6;
    public static final int resIndexO;
    public static final int resIndexO0;
    public static final int resIndexO2;
    public static final int resIndexO6;
    public static final int resIndexP;
    public static final int resIndexP0;
    public static final int resIndexP2;
    public static final int resIndexP3;
    public static final int resIndexP5;
    public static final int resIndexP6;
    public static final int resIndexQ;
    public static final int resIndexQ0;
    public static final int resIndexQ3;
    public static final int resIndexQ5;
    public static final int resIndexQ6;
    public static final int resIndexR;
    public static final int resIndexR0;
    public static final int resIndexR2;
    public static final int resIndexR3;
    public static final int resIndexR4;
    public static final int resIndexR5;
    public static final int resIndexR6;
    public static final int resIndexS;
    public static final int resIndexS0;
    public static final int resIndexS2;
    public static final int resIndexS3;
    public static final int resIndexS4;
    public static final int resIndexS5;
    public static final int resIndexS6;
    public static final int resIndexT;
    public static final int resIndexT0;
    public static final int resIndexT2;
    public static final int resIndexT3;
    public static final int resIndexT4;
    public static final int resIndexT5;
    public static final int resIndexT6;
    public static final int resIndexU;
    public static final int resIndexU0;
    public static final int resIndexU2;
    public static final int resIndexU4;
    public static final int resIndexU5;
    public static final int resIndexU6;
    public static final int resIndexV;
    public static final int resIndexV0;
    public static final int resIndexV2;
    public static final int resIndexV4;
    public static final int resIndexV5;
    public static final int resIndexV6;
    public static final int resIndexW;
    public static final int resIndexW0;
    public static final int resIndexW2;
    public static final int resIndexW4;
    public static final int resIndexW5;
    public static final int resIndexW6;
    public static final int resIndexX;
    public static final int resIndexX0;
    public static final int resIndexX2;
    public static final int resIndexX4;
    public static final int resIndexX5;
    public static final int resIndexX6;
    public static final int resIndexY;
    public static final int resIndexY0;
    public static final int resIndexY2;
    public static final int resIndexY4;
    public static final int resIndexY5;
    public static final int resIndexY6;
    public static final int resIndexZ;
    public static final int resIndexZ0;
    public static final int resIndexZ4;
    public static final int resIndexZ5;
    public static final int resIndexZ6;
    public static final int resIndexLowerA0;
    public static final int resIndexLowerA1;
    public static final int resIndexLowerA3;
    public static final int resIndexLowerA5;
    public static final int resIndexLowerA6;
    public static final int resIndexLowerA7;
    public static final int resIndexLowerB0;
    public static final int resIndexLowerB1;
    public static final int resIndexLowerB3;
    public static final int resIndexLowerB6;
    public static final int resIndexLowerB7;
    public static final int resIndexLowerC0;
    public static final int resIndexLowerC1;
    public static final int resIndexLowerC3;
    public static final int resIndexLowerC7;
    public static final int resIndexLowerD0;
    public static final int resIndexLowerD3;
    public static final int resIndexLowerD6;
    public static final int resIndexLowerD7;
    public static final int resIndexLowerE0;
    public static final int resIndexLowerE2;
    public static final int resIndexLowerE3;
    public static final int resIndexLowerE7;
    public static final int resIndexLowerF0;
    public static final int resIndexLowerF2;
    public static final int resIndexLowerF3;
    public static final int resIndexLowerF6;
    public static final int resIndexLowerF7;
    public static final int resIndexLowerG0;
    public static final int resIndexLowerG1;
    public static final int resIndexLowerG2;
    public static final int resIndexLowerG3;
    public static final int resIndexLowerG6;
    public static final int resIndexLowerG7;
    public static final int resIndexLowerH0;
    public static final int resIndexLowerH1;
    public static final int resIndexLowerH2;
    public static final int resIndexLowerH3;
    public static final int resIndexLowerH6;
    public static final int resIndexLowerH7;
    public static final int resIndexLowerI0;
    public static final int resIndexLowerI3;
    public static final int resIndexLowerI6;
    public static final int resIndexLowerI7;
    public static final int resIndexLowerJ0;
    public static final int resIndexLowerJ1;
    public static final int resIndexLowerJ3;
    public static final int resIndexLowerJ5;
    public static final int resIndexLowerJ6;
    public static final int resIndexLowerJ7;
    public static final int resIndexLowerK1;
    public static final int resIndexLowerK2;
    public static final int resIndexLowerK5;
    public static final int resIndexLowerK6;
    public static final int resIndexLowerK7;
    public static final int resIndexLowerL1;
    public static final int resIndexLowerL2;
    public static final int resIndexLowerL5;
    public static final int resIndexLowerL6;
    public static final int resIndexLowerL7;
    public static final int resIndexLowerM2;
    public static final int resIndexLowerM3;
    public static final int resIndexLowerM6;
    public static final int resIndexLowerM7;
    public static final int resIndexLowerN;
    public static final int resIndexLowerN2;
    public static final int resIndexLowerN3;
    public static final int resIndexLowerN4;
    public static final int resIndexLowerN5;
    public static final int resIndexLowerN6;
    public static final int resIndexLowerN7;
    public static final int resIndexLowerO;
    public static final int resIndexLowerO2;
    public static final int resIndexLowerO3;
    public static final int resIndexLowerO5;
    public static final int resIndexLowerO6;
    public static final int resIndexLowerO7;
    public static final int resIndexLowerP;
    public static final int resIndexLowerP0;
    public static final int resIndexLowerP2;
    public static final int resIndexLowerP3;
    public static final int resIndexLowerP5;
    public static final int resIndexLowerP6;
    public static final int resIndexLowerP7;
    public static final int resIndexLowerQ0;
    public static final int resIndexLowerQ3;
    public static final int resIndexLowerQ5;
    public static final int resIndexLowerQ6;
    public static final int resIndexLowerQ7;
    public static final int resIndexLowerR0;
    public static final int resIndexLowerR2;
    public static final int resIndexLowerR3;
    public static final int resIndexLowerR5;
    public static final int resIndexLowerR6;
    public static final int resIndexLowerR7;
    public static final int resIndexLowerS0;
    public static final int resIndexLowerS2;
    public static final int resIndexLowerS3;
    public static final int resIndexLowerS5;
    public static final int resIndexLowerS6;
    public static final int resIndexLowerS7;
    public static final int resIndexLowerT0;
    public static final int resIndexLowerT2;
    public static final int resIndexLowerT3;
    public static final int resIndexLowerT4;
    public static final int resIndexLowerT5;
    public static final int resIndexLowerT6;
    public static final int resIndexLowerT7;
    public static final int resIndexLowerU0;
    public static final int resIndexLowerU2;
    public static final int resIndexLowerU3;
    public static final int resIndexLowerU5;
    public static final int resIndexLowerU6;
    public static final int resIndexLowerU7;
    public static final int resIndexLowerV0;
    public static final int resIndexLowerV2;
    public static final int resIndexLowerV3;
    public static final int resIndexLowerV5;
    public static final int resIndexLowerV6;
    public static final int resIndexLowerV7;
    public static final int resIndexLowerW0;
    public static final int resIndexLowerW2;
    public static final int resIndexLowerW5;
    public static final int resIndexLowerW6;
    public static final int resIndexLowerW7;
    public static final int resIndexLowerX;
    public static final int resIndexLowerX0;
    public static final int resIndexLowerX2;
    public static final int resIndexLowerX4;
    public static final int resIndexLowerX5;
    public static final int resIndexLowerX6;
    public static final int resIndexLowerY;
    public static final int resIndexLowerY0;
    public static final int resIndexLowerY2;
    public static final int resIndexLowerY4;
    public static final int resIndexLowerY5;
    public static final int resIndexLowerY6;
    public static final int resIndexLowerY7;
    public static final int resIndexLowerZ;
    public static final int resIndexLowerZ0;
    public static final int resIndexLowerZ2;
    public static final int resIndexLowerZ3;
    public static final int resIndexLowerZ4;
    public static final int resIndexLowerZ5;
    public static final int resIndexLowerZ6;
    public static final int resIndexLowerZ7;
    static {
        // *****************************
        // Resource array declarations:
        // *****************************
        resIdsA = new int[]{2130903106, 2130903113, 2130903114, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304,
                2130903305, 2130903384, 2130903402, 2130903403, 2130903437, 2130903556, 2130903564, 2130903570,
                2130903571, 2130903575, 2130903588, 2130903610, 2130903737, 2130903857, 2130903903, 2130903910,
                2130903911, 2130904018, 2130904022, 2130904138, 2130904152};
        // One element, so only index 0 is in range; its value, 16842931, is also the first element
        // of resIdsA2, resIdsV1 and resIdsG4.
        resIdsB = new int[]{16842931};
        // One element, 16843071, which also opens resIdsLowerM0 and appears inside resIdsQ1,
        // resIdsR1, resIdsT1, resIdsE6 and resIdsC7.
        resIdsC = new int[]{16843071};
        // A zero-length array, not null: a loop over it runs no times and its length is 0, but any
        // indexed read, even at 0, throws ArrayIndexOutOfBoundsException.
        resIdsD = new int[0];
        // Six values; the first two, 2130903106 and 2130903113, are also the first two of resIdsA,
        // and 2130903556, 2130904022 and 2130904152 appear in resIdsA as well, while 2130903236
        // does not.
        resIdsE = new int[]{2130903106, 2130903113, 2130903236, 2130903556, 2130904022, 2130904152};
        resIdsF = new int[]{2130903464, 2130903594};
        // Eight values, indices 0 to 7; the single smaller value, 16842994, comes first, so for
        // example index 2 yields 2130903170.
        resIdsG = new int[]{16842994, 2130903167, 2130903170, 2130903726, 2130903727, 2130903853, 2130903967, 2130903975};
        resIdsH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Two values; the second, 16843161, is also the first of resIdsJ and the only element of
        // resIdsE5.
        resIdsI = new int[]{16842960, 16843161};
        resIdsJ = new int[]{16843161, 16843849, 16843850, 16843851};
        // Nine values over two source lines, indices 0 to 8; 2130903437 at index 3 is also found
        // in resIdsA, resIdsBigK, resIdsY1 and resIdsG4, among others.
        resIdsK = new int[]{16842964, 16843919, 16844096, 2130903437, 2130903465, 2130903715, 2130903716, 2130903717,
                2130904008};
        resIdsL = new int[]{2130903999, 2130904000, 2130904004, 2130904005};
        // Three consecutive values, 2130903711 to 2130903713, so indices 0 to 2 only.
        resIdsM = new int[]{2130903711, 2130903712, 2130903713};
        // Another empty array made by its own new expression: resIdsQ == resIdsD is false even
        // though both have length 0, so emptiness has to be tested by length, not by identity with
        // either field.
        resIdsQ = new int[0];
        resIdsR = new int[]{16843033, 2130903988, 2130904135, 2130904136};
        // Four values; the first, 16843074, is also the third element of resIdsG5.
        resIdsS = new int[]{16843074, 2130904131, 2130904132, 2130904133};
        resIdsT = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // 22 values over three source lines, indices 0 to 21; it contains 2130903535, 2130903544,
        // 2130904064 and 2130904113, the four values that close resIdsBigO5.
        resIdsU = new int[]{16842804, 2130903100, 2130903101, 2130903102, 2130903103, 2130903104, 2130903418, 2130903419,
                2130903420, 2130903421, 2130903423, 2130903424, 2130903425, 2130903426, 2130903441, 2130903497,
                2130903535, 2130903544, 2130903637, 2130903719, 2130904064, 2130904113};
        // 127 values, the most of any array here, so its indices run from 0 to 126; every index
        // value set in this class, at most 71, falls inside that range.
        resIdsV = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
                2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
                2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
                2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
                2130903071, 2130903072, 2130903076, 2130903078, 2130903079, 2130903080, 2130903081, 2130903098,
                2130903140, 2130903159, 2130903160, 2130903161, 2130903162, 2130903163, 2130903172, 2130903173,
                2130903189, 2130903200, 2130903249, 2130903250, 2130903251, 2130903253, 2130903254, 2130903255,
                2130903256, 2130903275, 2130903277, 2130903288, 2130903315, 2130903399, 2130903400, 2130903401,
                2130903408, 2130903413, 2130903430, 2130903431, 2130903434, 2130903435, 2130903436, 2130903570,
                2130903586, 2130903722, 2130903723, 2130903724, 2130903725, 2130903728, 2130903729, 2130903730,
                2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903881, 2130903882,
                2130903883, 2130903902, 2130903904, 2130903915, 2130903917, 2130903918, 2130903919, 2130903938,
                2130903939, 2130903940, 2130903941, 2130903985, 2130903986, 2130904029, 2130904087, 2130904089,
                2130904090, 2130904091, 2130904093, 2130904094, 2130904095, 2130904096, 2130904102, 2130904103,
                2130904155, 2130904156, 2130904158, 2130904159, 2130904193, 2130904202, 2130904203, 2130904204,
                2130904205, 2130904206, 2130904207, 2130904208, 2130904209, 2130904210, 2130904211};
        // Twelve values, indices 0 to 11; the last two, 2130904191 and 2130904192, are
        // consecutive.
        resIdsW = new int[]{2130903107, 2130903117, 2130903118, 2130903120, 2130903121, 2130903122, 2130903572, 2130903573,
                2130903793, 2130903863, 2130904191, 2130904192};
        // Nine values; one smaller value, 16843065, leads and eight larger ones follow.
        resIdsBigJ = new int[]{16843065, 2130903561, 2130903589, 2130903805, 2130903957, 2130903959, 2130904167, 2130904170,
                2130904175};
        // 17 values, indices 0 to 16; the run 2130903483 to 2130903489 fills indices 3 to 9 with
        // seven consecutive values.
        resIdsBigK = new int[]{2130903077, 2130903115, 2130903437, 2130903483, 2130903484, 2130903485, 2130903486, 2130903487,
                2130903488, 2130903489, 2130903565, 2130903802, 2130903856, 2130903874, 2130903876, 2130903877,
                2130903925};
        resIdsBigL = new int[]{16843072, 2130903292, 2130903604};
        // 24 values over three lines; its last ten include, in the same order, all seven values
        // that make up resIdsBigS1, from 2130903742 to 2130903880.
        resIdsBigM = new int[]{16843039, 16843040, 16843840, 2130903115, 2130903129, 2130903130, 2130903131, 2130903132,
                2130903133, 2130903135, 2130903136, 2130903137, 2130903138, 2130903551, 2130903742, 2130903743,
                2130903744, 2130903874, 2130903876, 2130903877, 2130903880, 2130903944, 2130903952, 2130903956};
        resIdsLowerK0 = new int[]{2130903084};
        resIdsLowerL0 = new int[]{2130903914, 2130903955};
        // 13 values; the last five are all among the seven consecutive values 2130903306 to
        // 2130903312 that open resIdsBigH4.
        resIdsLowerM0 = new int[]{16843071, 16843072, 2130903176, 2130903177, 2130903178, 2130903180, 2130903181, 2130903182,
                2130903306, 2130903307, 2130903309, 2130903310, 2130903312};
        resIdsLowerN0 = new int[]{16843016, 2130903186, 2130903187, 2130903188};
        // 42 values over six lines, indices 0 to 41; seven smaller values come first, then 35
        // larger ones.
        resIdsLowerO0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903192, 2130903193,
                2130903197, 2130903198, 2130903201, 2130903202, 2130903203, 2130903205, 2130903206, 2130903207,
                2130903208, 2130903209, 2130903210, 2130903211, 2130903216, 2130903217, 2130903218, 2130903220,
                2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903453,
                2130903562, 2130903576, 2130903580, 2130903927, 2130903944, 2130903952, 2130903964, 2130904104,
                2130904114};
        // Seven values; 2130903942 and 2130903977 here are also the last two elements of
        // resIdsBigL2.
        resIdsD1 = new int[]{2130903191, 2130903212, 2130903213, 2130903214, 2130903942, 2130903976, 2130903977};
        resIdsE1 = new int[]{2130903590, 2130903592, 2130903593};
        resIdsF1 = new int[]{2130903225, 2130903228};
        // Three values; the middle one, 2130903773, is the only element of resIdsM4.
        resIdsI1 = new int[]{2130903226, 2130903773, 2130903943};
        // 24 values over three lines; the run 2130903467 to 2130903474 fills indices 4 to 11 with
        // eight consecutive values.
        resIdsM1 = new int[]{2130903240, 2130903241, 2130903242, 2130903313, 2130903467, 2130903468, 2130903469, 2130903470,
                2130903471, 2130903472, 2130903473, 2130903474, 2130903482, 2130903546, 2130903797, 2130903932,
                2130903934, 2130904009, 2130904138, 2130904140, 2130904141, 2130904148, 2130904151, 2130904154};
        resIdsN1 = new int[]{2130903647, 2130903648};
        // Five values; the first, 16843173, also opens resIdsBigQ1 and appears in resIdsD4.
        resIdsO1 = new int[]{16843173, 16843551, 16844359, 2130903085, 2130903633};
        // Four values; the first three, 16843015, 2130903164 and 2130903174, also appear in
        // resIdsL3, while 2130903175 does not.
        resIdsP1 = new int[]{16843015, 2130903164, 2130903174, 2130903175};
        // 109 values over thirteen lines, indices 0 to 108; 27 smaller values lead, then 82 larger
        // ones, ending with 2130904194.
        resIdsQ1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903090, 2130903124,
                2130903125, 2130903126, 2130903185, 2130903296, 2130903417, 2130903515, 2130903516, 2130903517,
                2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525,
                2130903526, 2130903527, 2130903529, 2130903530, 2130903531, 2130903532, 2130903533, 2130903649,
                2130903650, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657,
                2130903658, 2130903659, 2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665,
                2130903666, 2130903667, 2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673,
                2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681,
                2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689,
                2130903690, 2130903692, 2130903693, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701,
                2130903702, 2130903847, 2130903848, 2130903889, 2130903896, 2130904179, 2130904181, 2130904194};
        // 90 values, indices 0 to 89; it shares the long run from 2130903515 with resIdsQ1 and
        // resIdsT1 but adds 2130903293, 2130903640 and 2130903709, which neither of those holds.
        resIdsR1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843840, 2130903124, 2130903125, 2130903126, 2130903185,
                2130903293, 2130903296, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520,
                2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903529,
                2130903530, 2130903531, 2130903532, 2130903533, 2130903640, 2130903649, 2130903650, 2130903651,
                2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659,
                2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667,
                2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675,
                2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683,
                2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903692,
                2130903693, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903709};
        resIdsS1 = new int[]{2130903298, 2130903900};
        // 111 values, indices 0 to 110; compared with resIdsQ1 it adds 16843189, 16843190 and
        // 2130903398 and lacks 2130904194, so it is two elements longer.
        resIdsT1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130903090, 2130903124, 2130903125, 2130903126, 2130903185, 2130903296, 2130903398, 2130903417,
                2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522,
                2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903529, 2130903530, 2130903531,
                2130903532, 2130903533, 2130903649, 2130903650, 2130903651, 2130903652, 2130903653, 2130903654,
                2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903662,
                2130903663, 2130903664, 2130903665, 2130903666, 2130903667, 2130903668, 2130903669, 2130903670,
                2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678,
                2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686,
                2130903687, 2130903688, 2130903689, 2130903690, 2130903692, 2130903693, 2130903697, 2130903698,
                2130903699, 2130903700, 2130903701, 2130903702, 2130903847, 2130903848, 2130903889, 2130903896,
                2130904179, 2130904181};
        resIdsU1 = new int[]{2130903632, 2130904007};
        // Seven values; the first, 16842931, is the sole element of resIdsB.
        resIdsV1 = new int[]{16842931, 2130903644, 2130903645, 2130903646, 2130903691, 2130903703, 2130903704};
        // Nine values: 2130903097, then 2130903378 to 2130903386 without 2130903384.
        resIdsW1 = new int[]{2130903097, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130903385,
                2130903386};
        resIdsX1 = new int[]{2130903095, 2130903096, 2130903123, 2130903248, 2130903422, 2130903550, 2130903984, 2130904116};
        // A single value, 2130903437, which also appears in resIdsA, resIdsK, resIdsBigK,
        // resIdsZ1, resIdsBigD1, resIdsQ2, resIdsE4, resIdsG4, resIdsU4 and resIdsBigQ4.
        resIdsY1 = new int[]{2130903437};
        resIdsZ1 = new int[]{2130903239, 2130903437, 2130903475, 2130903476, 2130903562, 2130903964, 2130903968};
        // Two values; the first, 2130903127, is also the only element of resIdsBigE1.
        resIdsBigA1 = new int[]{2130903127, 2130903128};
        // 17 values over three lines; one smaller value, 16842766, leads the 16 larger ones.
        resIdsBigD1 = new int[]{16842766, 2130903115, 2130903116, 2130903139, 2130903437, 2130903453, 2130903490, 2130903491,
                2130903562, 2130903574, 2130903795, 2130903909, 2130903927, 2130903944, 2130903952, 2130903964,
                2130904187};
        resIdsBigE1 = new int[]{2130903127};
        resIdsBigG1 = new int[]{2130903621, 2130903720};
        // Seven consecutive values, 2130903536 to 2130903542, at indices 0 to 6.
        resIdsBigH1 = new int[]{2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542};
        // Ten values; five smaller ones, 16844082 to 16844144, come before five larger ones.
        resIdsBigI1 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903534, 2130903543, 2130903544, 2130903545,
                2130904186};
        resIdsBigJ1 = new int[]{16843017, 16843264, 2130903548};
        // Three values; resIdsBigO1 holds the first and third of them, without 16842960.
        resIdsBigN1 = new int[]{16842755, 16842960, 16842961};
        resIdsBigO1 = new int[]{16842755, 16842961};
        // Twelve values, all in the smaller range; the last four, 16844048 to 16844051, are
        // consecutive.
        resIdsBigP1 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        resIdsBigQ1 = new int[]{16843173, 16844052};
        resIdsBigR1 = new int[]{2130903087, 2130903158, 2130903314, 2130903375, 2130903872, 2130903928, 2130903929, 2130903930,
                2130904196};
        // Seven values, the same seven that appear in this order near the end of resIdsBigM.
        resIdsBigS1 = new int[]{2130903742, 2130903743, 2130903744, 2130903874, 2130903876, 2130903877, 2130903880};
        // 18 values; its first ten, 16843551 to 16843560, are consecutive.
        resIdsBigT1 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130903377, 2130903549, 2130903847, 2130903849, 2130904179, 2130904181};
        // 20 values; it leaves out 16843552 and 16843553 from the run that opens resIdsBigT1 and
        // ends with four more values, 2130904198 to 2130904201.
        resIdsBigU1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903377, 2130903549, 2130903847, 2130903849, 2130904179, 2130904181, 2130904198,
                2130904199, 2130904200, 2130904201};
        resIdsBigV1 = new int[]{2130903377, 2130903417, 2130903549, 2130903630, 2130903849, 2130903889, 2130903891, 2130903892,
                2130903893, 2130903894, 2130903978, 2130904179};
        // Matches resIdsBigU1 except at the end, where it has 2130904197 in place of 2130904201,
        // so both hold 20 values.
        resIdsBigW1 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903377, 2130903549, 2130903847, 2130903849, 2130904179, 2130904181, 2130904197,
                2130904198, 2130904199, 2130904200};
        resIdsBigX1 = new int[]{2130903549, 2130903849, 2130903850, 2130903851, 2130903865, 2130903867, 2130903868, 2130904183,
                2130904184, 2130904185};
        // 69 values, indices 0 to 68; unlike resIdsQ1, resIdsR1 and resIdsT1, it has no
        // 2130903680.
        resIdsBigY1 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130903124, 2130903125, 2130903126, 2130903185, 2130903296, 2130903649, 2130903650, 2130903651,
                2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659,
                2130903660, 2130903661, 2130903662, 2130903663, 2130903664, 2130903665, 2130903666, 2130903667,
                2130903668, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675,
                2130903676, 2130903677, 2130903678, 2130903679, 2130903681, 2130903682, 2130903683, 2130903684,
                2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903692, 2130903693,
                2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903794, 2130903799,
                2130903804, 2130903808};
        // Nine values; 16842948 at index 1 is the sole element of resIdsI7.
        resIdsBigZ1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903403, 2130903411, 2130903800, 2130903963};
        resIdsA2 = new int[]{16842931, 16842996, 16842997, 16843137};
        resIdsB2 = new int[]{2130903587, 2130903591};
        resIdsC2 = new int[]{16843436, 16843437};
        // Four consecutive values, 2130903108 to 2130903111.
        resIdsD2 = new int[]{2130903108, 2130903109, 2130903110, 2130903111};
        // Six consecutive values, 2130903745 to 2130903750.
        resIdsI2 = new int[]{2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750};
        resIdsJ2 = new int[]{16843296, 16843916, 2130903971, 2130903972, 2130903973, 2130903974};
        // 22 values over three lines; after 16842964 come four consecutive values, 16843191 to
        // 16843194, which also open resIdsBigZ2.
        resIdsQ2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903115, 2130903116, 2130903323,
                2130903437, 2130903575, 2130903577, 2130903578, 2130903579, 2130903581, 2130903582, 2130903927,
                2130903944, 2130903952, 2130904010, 2130904011, 2130904153};
        resIdsBigL2 = new int[]{16842766, 2130903190, 2130903942, 2130903977};
        resIdsBigQ2 = new int[]{16843277, 2130903387, 2130903388, 2130903389, 2130903390, 2130903862, 2130903916, 2130904212,
                2130904213, 2130904214};
        resIdsBigZ2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903602, 2130903614, 2130903615, 2130903622,
                2130903623, 2130903627};
        // 13 values; 2130903927, 2130903944 and 2130903952 sit together here as they do in
        // resIdsLowerO0 and resIdsQ2.
        resIdsK3 = new int[]{16843237, 2130903179, 2130903192, 2130903194, 2130903195, 2130903196, 2130903197, 2130903927,
                2130903944, 2130903952, 2130904001, 2130904010, 2130904011};
        // Eleven values, ending with 2130904189.
        resIdsL3 = new int[]{16843015, 2130903164, 2130903166, 2130903168, 2130903169, 2130903174, 2130903184, 2130903199,
                2130903454, 2130903461, 2130904189};
        resIdsW3 = new int[]{2130904002, 2130904003};
        resIdsX3 = new int[]{2130903404, 2130903409, 2130903410, 2130903412, 2130903638};
        // Two values, both also in resIdsL3; the second, 2130904189, ends resIdsL3 and is the only
        // element of resIdsH5.
        resIdsY3 = new int[]{2130903174, 2130904189};
        // Two values, 2130903944 and 2130903952, a pair that also stands side by side in
        // resIdsBigD1, resIdsK3, resIdsG4 and resIdsE6, among others.
        resIdsBigB3 = new int[]{2130903944, 2130903952};
        resIdsBigE3 = new int[]{2130904119, 2130904120, 2130904121, 2130904171, 2130904172, 2130904173};
        // Three values; it differs from resIdsBigJ3 only in its first element, 16843958 here
        // against 16842804 there.
        resIdsBigF3 = new int[]{16843958, 16844159, 2130903719};
        resIdsBigJ3 = new int[]{16842804, 16844159, 2130903719};
        resIdsBigN3 = new int[]{2130903227, 2130903631};
        resIdsBigO3 = new int[]{2130903738, 2130903740, 2130903856, 2130904019, 2130904139};
        resIdsBigU3 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // 23 values over three lines; 13 smaller values lead, then ten larger ones.
        resIdsBigV3 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903086, 2130903299,
                2130903581, 2130903582, 2130903864, 2130903958, 2130904161};
        // Nine values, with six consecutive ones, 16843052 to 16843057, at indices 1 to 6.
        resIdsBigW3 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903908, 2130904012};
        // Six consecutive values, 2130903809 to 2130903814.
        resIdsBigX3 = new int[]{2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814};
        resIdsBigY3 = new int[]{2130903090, 2130903417, 2130903846, 2130903848, 2130903889, 2130904179};
        resIdsBigZ3 = new int[]{2130903866, 2130903869};
        resIdsA4 = new int[]{2130903093, 2130903376, 2130903640, 2130903815, 2130903847, 2130903965};
        resIdsB4 = new int[]{2130903391, 2130903641};
        // Three consecutive values, 2130904061 to 2130904063.
        resIdsC4 = new int[]{2130904061, 2130904062, 2130904063};
        resIdsD4 = new int[]{16843093, 16843097, 16843173, 2130903741, 2130903944};
        // 14 values, all in the larger range; indices run from 0 to 13.
        resIdsE4 = new int[]{2130903115, 2130903437, 2130903600, 2130903601, 2130903606, 2130903607, 2130903611, 2130903612,
                2130903613, 2130903625, 2130903626, 2130903627, 2130903636, 2130903801};
        resIdsF4 = new int[]{2130903555, 2130903609, 2130903803, 2130903874, 2130903880};
        // 35 values over five lines, indices 0 to 34; four smaller values lead, starting with the
        // sole element of resIdsB.
        resIdsG4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903142, 2130903409, 2130903410, 2130903428,
                2130903437, 2130903555, 2130903601, 2130903603, 2130903605, 2130903606, 2130903607, 2130903608,
                2130903613, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620,
                2130903624, 2130903627, 2130903628, 2130903801, 2130903944, 2130903952, 2130904013, 2130904014,
                2130904015, 2130904016, 2130904162};
        resIdsH4 = new int[]{2130903224, 2130904060};
        resIdsI4 = new int[]{2130903414, 2130903415, 2130903416, 2130903718, 2130903790, 2130903798, 2130903852, 2130903860,
                2130903870, 2130904163, 2130904164, 2130904165};
        // Three values; 16843126 is also the second element of resIdsB5.
        resIdsJ4 = new int[]{16843126, 16843465, 2130903871};
        resIdsK4 = new int[]{2130903998};
        // Five values, each of which also appears in resIdsQ1.
        resIdsL4 = new int[]{16842972, 16843551, 2130903680, 2130903847, 2130904194};
        resIdsM4 = new int[]{2130903773};
        resIdsO4 = new int[]{2130903806, 2130904190};
        resIdsP4 = new int[]{2130903873, 2130903879};
        // Twelve values; the first, 16842948, is the sole element of resIdsI7, and five
        // consecutive values, 2130903492 to 2130903496, fill indices 3 to 7.
        resIdsQ4 = new int[]{16842948, 16842987, 16842993, 2130903492, 2130903493, 2130903494, 2130903495, 2130903496,
                2130903642, 2130903926, 2130903983, 2130903989};
        resIdsR4 = new int[]{2130903595};
        resIdsS4 = new int[]{2130903134};
        // Twelve values; three smaller ones lead, then nine larger ones.
        resIdsU4 = new int[]{16842804, 16843087, 16843088, 2130903392, 2130903394, 2130903437, 2130903547, 2130903563,
                2130903856, 2130904010, 2130904011, 2130904137};
        // 27 values over four lines; seven smaller values lead, then 20 larger ones.
        resIdsV4 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903088, 2130903089,
                2130903099, 2130903229, 2130903291, 2130903393, 2130903552, 2130903555, 2130903563, 2130903583,
                2130903639, 2130903912, 2130903913, 2130903935, 2130903936, 2130903937, 2130904017, 2130904026,
                2130904188, 2130904195};
        // Ten values: 2130903318 to 2130903322, then 2130903325 to 2130903329, with no 2130903323
        // or 2130903324.
        resIdsW4 = new int[]{2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903325, 2130903326, 2130903327,
                2130903328, 2130903329};
        // Eleven values; the first seven, 2130903306 to 2130903312, are consecutive.
        resIdsBigH4 = new int[]{2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903944,
                2130903952, 2130904010, 2130904011};
        resIdsBigI4 = new int[]{16843039, 16843040, 16843840, 2130903115, 2130903129, 2130903317, 2130903944, 2130903952};
        // 23 values over three lines, indices 0 to 22; five smaller values lead.
        resIdsBigO4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903553, 2130903554, 2130903634, 2130903635,
                2130903807, 2130904117, 2130904118, 2130904122, 2130904123, 2130904124, 2130904128, 2130904129,
                2130904130, 2130904134, 2130904167, 2130904168, 2130904169, 2130904174};
        // Three consecutive values, 2130903980 to 2130903982.
        resIdsBigP4 = new int[]{2130903980, 2130903981, 2130903982};
        resIdsBigQ4 = new int[]{16843039, 2130903074, 2130903091, 2130903112, 2130903115, 2130903116, 2130903437, 2130903791,
                2130903944, 2130903952};
        resIdsB5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903903};
        // Two values; the second, 2130903297, also opens resIdsF7.
        resIdsC5 = new int[]{16842960, 2130903297};
        // The same six values as resIdsH, in the same order, but in a separate array:
        // Arrays.equals(resIdsD5, resIdsH) is true while resIdsD5 == resIdsH is false, and writing
        // an element of one leaves the other unchanged.
        resIdsD5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        resIdsE5 = new int[]{16843161};
        resIdsF5 = new int[]{2130903395};
        // 14 values; three smaller ones lead, then eleven larger ones.
        resIdsG5 = new int[]{16843044, 16843045, 16843074, 2130903966, 2130903987, 2130904027, 2130904028, 2130904030,
                2130904125, 2130904126, 2130904127, 2130904166, 2130904176, 2130904177};
        resIdsH5 = new int[]{2130904189};
        resIdsI5 = new int[]{16842754, 16842994, 16843087};
        // 27 values from 2130904031 to 2130904059, a span of 29 that leaves out 2130904053 and
        // 2130904056.
        resIdsM5 = new int[]{2130904031, 2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038,
                2130904039, 2130904040, 2130904041, 2130904042, 2130904043, 2130904044, 2130904045, 2130904046,
                2130904047, 2130904048, 2130904049, 2130904050, 2130904051, 2130904052, 2130904054, 2130904055,
                2130904057, 2130904058, 2130904059};
        // 16 values; the last four match four values held in resIdsU.
        resIdsBigO5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903535, 2130903544, 2130904064, 2130904113};
        resIdsC6 = new int[]{2130904108};
        // 72 values over nine lines, indices 0 to 71; seven smaller values lead, then 65 larger
        // ones.
        resIdsE6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903147, 2130903148,
                2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156,
                2130903157, 2130903330, 2130903331, 2130903332, 2130903333, 2130903334, 2130903335, 2130903443,
                2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903455,
                2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903462, 2130903463, 2130903466,
                2130903557, 2130903558, 2130903559, 2130903560, 2130903566, 2130903567, 2130903568, 2130903569,
                2130903884, 2130903885, 2130903886, 2130903887, 2130903888, 2130903897, 2130903898, 2130903899,
                2130903905, 2130903906, 2130903907, 2130903944, 2130903952, 2130903991, 2130903992, 2130903993,
                2130903994, 2130903995, 2130903996, 2130903997, 2130904023, 2130904024, 2130904025};
        resIdsX7 = new int[]{16842804, 2130903451, 2130903452};
        // 30 values over four lines; it contains 2130903300 to 2130903305, six consecutive values
        // that resIdsA also holds.
        resIdsBigB7 = new int[]{16842927, 16843072, 2130903165, 2130903237, 2130903238, 2130903300, 2130903301, 2130903302,
                2130903303, 2130903304, 2130903305, 2130903737, 2130903739, 2130903792, 2130903801, 2130903854,
                2130903855, 2130903903, 2130904018, 2130904020, 2130904021, 2130904138, 2130904142, 2130904143,
                2130904144, 2130904145, 2130904146, 2130904147, 2130904149, 2130904150};
        resIdsC7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903115};
        // Eleven values, 16843552 to 16843560 followed by 16843770 and 16843840; all eleven also
        // appear in resIdsQ1 and resIdsT1.
        resIdsD7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840};
        resIdsE7 = new int[]{16842960, 2130903105, 2130903294, 2130903295, 2130903432, 2130903641, 2130903844, 2130903889,
                2130903990, 2130904178, 2130904180};
        resIdsF7 = new int[]{2130903297, 2130903921, 2130903922, 2130903923, 2130903924};
        resIdsG7 = new int[]{16842752, 16842970, 2130903875, 2130903878, 2130904115};
        // Three values that also appear in this order in resIdsQ2, as its first, seventh and
        // eighth elements.
        resIdsH7 = new int[]{16842964, 2130903115, 2130903116};
        // A single value, 16842948, which is also the first element of resIdsQ1, resIdsR1,
        // resIdsT1, resIdsBigY1 and resIdsQ4.
        resIdsI7 = new int[]{16842948};
        // Three values; the first, 16842960, also occurs in resIdsI, resIdsQ1, resIdsBigN1,
        // resIdsC5 and resIdsE7, among others.
        resIdsJ7 = new int[]{16842960, 16842994, 16842995};

        // **********************************
        // Resource array index definitions:
        // **********************************
        resIndexA = 3;
        // resIndexA0 through resIndexZ0 take 12 through 37, one higher for each field in the order
        // set here, so resIndexJ0 is 21 and resIndexZ0 is 37.
        resIndexA0 = 12;
        resIndexA2 = 9;
        resIndexA3 = 1;
        resIndexA4 = 3;
        resIndexA5 = 13;
        // resIndexA6 through resIndexZ6, set one letter at a time through this block, take every
        // value from 21 to 46 once, rising by one per letter.
        resIndexA6 = 21;
        // resIndexA7 is 2, far below resIndexLowerA7 and the fields after it, which start at 47.
        resIndexA7 = 2;
        // resIndexA through resIndexI hold 3 through 11 in order, while resIndexA4 through
        // resIndexG4 hold the same 3 through 9; equal values in different fields don't interact,
        // since nothing here compares or combines index fields.
        resIndexB = 4;
        resIndexB0 = 13;
        // resIndexB1, resIndexF1 and resIndexK1 are all 0, and no field whose name ends in 1 goes
        // above 2 except resIndexLowerA1 to resIndexLowerC1.
        resIndexB1 = 0;
        resIndexB2 = 10;
        resIndexB4 = 4;
        resIndexB5 = 14;
        resIndexB6 = 22;
        resIndexC = 5;
        resIndexC0 = 14;
        resIndexC1 = 1;
        resIndexC2 = 11;
        resIndexC3 = 0;
        resIndexC4 = 5;
        resIndexC5 = 15;
        resIndexC6 = 23;
        resIndexD = 6;
        resIndexD0 = 15;
        resIndexD2 = 12;
        resIndexD3 = 1;
        resIndexD4 = 6;
        resIndexD5 = 16;
        resIndexD6 = 24;
        resIndexE = 7;
        resIndexE0 = 16;
        resIndexE2 = 13;
        resIndexE4 = 7;
        resIndexE5 = 17;
        resIndexE6 = 25;
        resIndexF = 8;
        resIndexF0 = 17;
        resIndexF1 = 0;
        resIndexF2 = 14;
        resIndexF4 = 8;
        resIndexF5 = 18;
        resIndexF6 = 26;
        resIndexG = 9;
        resIndexG0 = 18;
        resIndexG2 = 15;
        resIndexG3 = 0;
        resIndexG4 = 9;
        resIndexG5 = 19;
        resIndexG6 = 27;
        resIndexH = 10;
        resIndexH0 = 19;
        resIndexH2 = 16;
        resIndexH3 = 1;
        resIndexH5 = 20;
        resIndexH6 = 28;
        resIndexI = 11;
        resIndexI0 = 20;
        // resIndexI2 is 19 where resIndexH2 is 16, so the fields from resIndexA2 to resIndexK2
        // cover 9 to 21 without 17 or 18.
        resIndexI2 = 19;
        resIndexI3 = 2;
        resIndexI5 = 21;
        resIndexI6 = 29;
        resIndexJ0 = 21;
        resIndexJ2 = 20;
        resIndexJ4 = 2;
        resIndexJ5 = 22;
        resIndexJ6 = 30;
        resIndexK0 = 22;
        resIndexK1 = 0;
        resIndexK2 = 21;
        resIndexK3 = 0;
        resIndexK4 = 3;
        resIndexK5 = 23;
        resIndexK6 = 31;
        resIndexL0 = 23;
        resIndexL1 = 1;
        resIndexL3 = 1;
        resIndexL4 = 4;
        resIndexL5 = 24;
        resIndexL6 = 32;
        resIndexM0 = 24;
        resIndexM1 = 2;
        resIndexM2 = 0;
        resIndexM3 = 2;
        resIndexM4 = 5;
        resIndexM5 = 25;
        resIndexM6 = 33;
        // resIndexN through resIndexZ restart at 0 and climb by one to 12, so resIndexQ holds 3,
        // the same value as resIndexA.
        resIndexN = 0;
        resIndexN0 = 25;
        resIndexN2 = 1;
        resIndexN4 = 6;
        resIndexN5 = 26;
        resIndexN6 = 34;
        resIndexO = 1;
        resIndexO0 = 26;
        resIndexO2 = 2;
        resIndexO6 = 35;
        resIndexP = 2;
        resIndexP0 = 27;
        resIndexP2 = 3;
        resIndexP3 = 0;
        // resIndexP5 through resIndexZ5 restart at 0 and climb to 10, while resIndexA5 through
        // resIndexN5 above hold 13 through 26.
        resIndexP5 = 0;
        resIndexP6 = 36;
        resIndexQ = 3;
        resIndexQ0 = 28;
        resIndexQ3 = 1;
        resIndexQ5 = 1;
        resIndexQ6 = 37;
        resIndexR = 4;
        resIndexR0 = 29;
        resIndexR2 = 1;
        resIndexR3 = 2;
        // resIndexR4 through resIndexZ4 take 0 through 8, one per letter, overlapping the 3
        // through 9 already given to resIndexA4 through resIndexG4.
        resIndexR4 = 0;
        resIndexR5 = 2;
        resIndexR6 = 38;
        resIndexS = 5;
        resIndexS0 = 30;
        resIndexS2 = 2;
        resIndexS3 = 3;
        resIndexS4 = 1;
        resIndexS5 = 3;
        resIndexS6 = 39;
        resIndexT = 6;
        resIndexT0 = 31;
        resIndexT2 = 3;
        resIndexT3 = 4;
        resIndexT4 = 2;
        resIndexT5 = 4;
        resIndexT6 = 40;
        resIndexU = 7;
        resIndexU0 = 32;
        resIndexU2 = 4;
        resIndexU4 = 3;
        resIndexU5 = 5;
        resIndexU6 = 41;
        resIndexV = 8;
        resIndexV0 = 33;
        resIndexV2 = 6;
        resIndexV4 = 4;
        resIndexV5 = 6;
        resIndexV6 = 42;
        resIndexW = 9;
        resIndexW0 = 34;
        resIndexW2 = 7;
        resIndexW4 = 5;
        resIndexW5 = 7;
        resIndexW6 = 43;
        resIndexX = 10;
        resIndexX0 = 35;
        resIndexX2 = 8;
        resIndexX4 = 6;
        resIndexX5 = 8;
        resIndexX6 = 44;
        resIndexY = 11;
        resIndexY0 = 36;
        resIndexY2 = 9;
        resIndexY4 = 7;
        resIndexY5 = 9;
        resIndexY6 = 45;
        resIndexZ = 12;
        resIndexZ0 = 37;
        resIndexZ4 = 8;
        resIndexZ5 = 10;
        resIndexZ6 = 46;
        // resIndexLowerA0 through resIndexLowerI0 hold 13 through 21, the same values that
        // resIndexB0 through resIndexJ0 hold.
        resIndexLowerA0 = 13;
        // resIndexLowerA1 through resIndexLowerC1 hold 39, 40 and 41.
        resIndexLowerA1 = 39;
        resIndexLowerA3 = 0;
        resIndexLowerA5 = 9;
        resIndexLowerA6 = 12;
        // resIndexLowerA7 starts at 47, one above resIndexZ6's 46; the fields through
        // resIndexLowerM7 then rise by one each to 59.
        resIndexLowerA7 = 47;
        resIndexLowerB0 = 14;
        resIndexLowerB1 = 40;
        resIndexLowerB3 = 1;
        // resIndexLowerA6 is 12 and resIndexLowerB6 is 14; from resIndexLowerD6 these fields
        // restart at 0, with resIndexLowerF6 also 0, then resIndexLowerG6 through resIndexLowerZ6
        // rise by one from 1 to 20.
        resIndexLowerB6 = 14;
        resIndexLowerB7 = 48;
        resIndexLowerC0 = 15;
        resIndexLowerC1 = 41;
        resIndexLowerC3 = 2;
        resIndexLowerC7 = 49;
        resIndexLowerD0 = 16;
        resIndexLowerD3 = 3;
        resIndexLowerD6 = 0;
        resIndexLowerD7 = 50;
        resIndexLowerE0 = 17;
        resIndexLowerE2 = 0;
        resIndexLowerE3 = 4;
        resIndexLowerE7 = 51;
        resIndexLowerF0 = 18;
        resIndexLowerF2 = 1;
        resIndexLowerF3 = 5;
        resIndexLowerF6 = 0;
        resIndexLowerF7 = 52;
        resIndexLowerG0 = 19;
        resIndexLowerG1 = 0;
        resIndexLowerG2 = 2;
        resIndexLowerG3 = 6;
        resIndexLowerG6 = 1;
        resIndexLowerG7 = 53;
        resIndexLowerH0 = 20;
        resIndexLowerH1 = 1;
        resIndexLowerH2 = 3;
        resIndexLowerH3 = 7;
        resIndexLowerH6 = 2;
        resIndexLowerH7 = 54;
        resIndexLowerI0 = 21;
        resIndexLowerI3 = 8;
        resIndexLowerI6 = 3;
        resIndexLowerI7 = 55;
        // resIndexLowerJ0 is 23 while resIndexLowerI0 is 21, so among resIndexLowerA0 to
        // resIndexLowerJ0 the value 22 goes unused.
        resIndexLowerJ0 = 23;
        resIndexLowerJ1 = 0;
        resIndexLowerJ3 = 9;
        resIndexLowerJ5 = 0;
        resIndexLowerJ6 = 4;
        resIndexLowerJ7 = 56;
        resIndexLowerK1 = 1;
        resIndexLowerK2 = 0;
        resIndexLowerK5 = 1;
        resIndexLowerK6 = 5;
        resIndexLowerK7 = 57;
        resIndexLowerL1 = 2;
        resIndexLowerL2 = 1;
        resIndexLowerL5 = 2;
        resIndexLowerL6 = 6;
        resIndexLowerL7 = 58;
        resIndexLowerM2 = 2;
        resIndexLowerM3 = 0;
        resIndexLowerM6 = 7;
        resIndexLowerM7 = 59;
        resIndexLowerN = 0;
        resIndexLowerN2 = 3;
        resIndexLowerN3 = 1;
        resIndexLowerN4 = 0;
        resIndexLowerN5 = 0;
        resIndexLowerN6 = 8;
        // resIndexLowerN7 is 62, three above resIndexLowerM7's 59, so no field holds 60 or 61;
        // from here the fields through resIndexLowerW7 rise by one to 71.
        resIndexLowerN7 = 62;
        resIndexLowerO = 1;
        resIndexLowerO2 = 4;
        resIndexLowerO3 = 2;
        resIndexLowerO5 = 1;
        resIndexLowerO6 = 9;
        resIndexLowerO7 = 63;
        resIndexLowerP = 2;
        // resIndexLowerP0 and resIndexLowerQ0 take 0 and 1, then resIndexLowerR0 jumps to 3, and
        // resIndexLowerS0 through resIndexLowerZ0 carry on from 4 to 11.
        resIndexLowerP0 = 0;
        resIndexLowerP2 = 5;
        resIndexLowerP3 = 3;
        resIndexLowerP5 = 2;
        resIndexLowerP6 = 10;
        resIndexLowerP7 = 64;
        resIndexLowerQ0 = 1;
        resIndexLowerQ3 = 4;
        resIndexLowerQ5 = 3;
        resIndexLowerQ6 = 11;
        resIndexLowerQ7 = 65;
        resIndexLowerR0 = 3;
        resIndexLowerR2 = 0;
        // resIndexLowerR3 is 6 after resIndexLowerQ3's 4, so resIndexLowerM3 through
        // resIndexLowerV3 cover 0 to 10 without 5.
        resIndexLowerR3 = 6;
        resIndexLowerR5 = 4;
        resIndexLowerR6 = 12;
        resIndexLowerR7 = 66;
        resIndexLowerS0 = 4;
        resIndexLowerS2 = 1;
        resIndexLowerS3 = 7;
        resIndexLowerS5 = 5;
        resIndexLowerS6 = 13;
        resIndexLowerS7 = 67;
        resIndexLowerT0 = 5;
        resIndexLowerT2 = 2;
        resIndexLowerT3 = 8;
        resIndexLowerT4 = 0;
        resIndexLowerT5 = 6;
        resIndexLowerT6 = 14;
        resIndexLowerT7 = 68;
        resIndexLowerU0 = 6;
        resIndexLowerU2 = 3;
        resIndexLowerU3 = 9;
        resIndexLowerU5 = 7;
        resIndexLowerU6 = 15;
        resIndexLowerU7 = 69;
        resIndexLowerV0 = 7;
        resIndexLowerV2 = 4;
        resIndexLowerV3 = 10;
        resIndexLowerV5 = 8;
        resIndexLowerV6 = 16;
        resIndexLowerV7 = 70;
        resIndexLowerW0 = 8;
        resIndexLowerW2 = 5;
        resIndexLowerW5 = 9;
        resIndexLowerW6 = 17;
        // resIndexLowerW7 holds 71, the largest index value in the class; reading an array at 71
        // needs at least 72 elements, which here only resIdsV, resIdsQ1, resIdsR1, resIdsT1 and
        // resIdsE6 have, resIdsE6 with exactly 72.
        resIndexLowerW7 = 71;
        // resIndexLowerX, resIndexLowerY and resIndexLowerZ are 0, 1 and 2, the same three values
        // as resIndexLowerN, resIndexLowerO and resIndexLowerP.
        resIndexLowerX = 0;
        resIndexLowerX0 = 9;
        resIndexLowerX2 = 6;
        resIndexLowerX4 = 0;
        resIndexLowerX5 = 10;
        resIndexLowerX6 = 18;
        resIndexLowerY = 1;
        resIndexLowerY0 = 10;
        resIndexLowerY2 = 7;
        resIndexLowerY4 = 1;
        resIndexLowerY5 = 11;
        resIndexLowerY6 = 19;
        // resIndexLowerY7 and resIndexLowerZ7 drop back to 0 and 1, unlike the 47 to 71 held by
        // the other lowercase fields ending in 7.
        resIndexLowerY7 = 0;
        resIndexLowerZ = 2;
        resIndexLowerZ0 = 11;
        resIndexLowerZ2 = 8;
        resIndexLowerZ3 = 0;
        resIndexLowerZ4 = 2;
        resIndexLowerZ5 = 12;
        resIndexLowerZ6 = 20;
        // The last assignment in the static initializer; once it completes, class initialization
        // is finished and every field holds its final value. If an expression in this block threw,
        // the first use would fail with ExceptionInInitializerError and later uses with
        // NoClassDefFoundError.
        resIndexLowerZ7 = 1;
    }
}
