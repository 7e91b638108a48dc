/*
 * Declares only public static final fields and no methods: int[] arrays whose entries are large
 * int values, and plain int constants holding small non-negative values from 0 to 73 that fit as
 * positions within those arrays. Nothing in the class ties a given int constant to a given array;
 * any such pairing is made where the fields are read. Because every field is static, all users
 * share one copy of each array. Each non-empty array lists its values in strictly ascending order,
 * and several arrays repeat or overlap each other's values.
 */
package com.google.android.material;

// ============================================================================
// Styleable 数组 — 定义了各 View 组件可使用的所有自定义属性
// ============================================================================
public final class R$styleable {

  /**
   * The int constants are ordered by name, not by value. Uppercase sorts before lowercase and
   * digits before letters, which is why A0, A1 and A3 come first and G sits just before G0. A new
   * constant goes at its name's place. Values repeat freely across names: G, B7, D3, D7, H6, J4,
   * K5, L2 and many more all hold 0. A value alone therefore does not identify a constant, and
   * searching by value finds every name that shares it. Each is a constant variable in the Java
   * sense, so code that reads it takes the value fixed when that code was compiled.
   */
  public static final int A0 = 6;
  /**
   * a1 holds 1, and b1 through M1 climb by one from 3, skipping 2. z1 is 27, A1 carries on at 28
   * and J1 reaches 37. K1 then jumps to 39, so L1 and M1 end the run at 40 and 41. Every constant
   * is its own literal, so changing one moves no other, and keeping a run contiguous means editing
   * each member by hand. Q1 and R1, T1 to V1, and X1 to Z1 each start again from 0 in runs of
   * their own.
   */
  public static final int A1 = 28;
  public static final int A3 = 5;
  public static final int A4 = 2;
  /**
   * Names ending in 8 form a long run. a8 through z8 hold 23 to 48, and A8 through M8 continue
   * with 49 to 61. N8 then resumes at 64, and W8 ends the run at 73, the largest int value in the
   * class; no name in this run holds 62 or 63. A position of 73 is in range only for an array with
   * at least 74 entries: C7 has exactly 74 and E has 126. Most arrays here are far shorter, and
   * reading past an array's end throws ArrayIndexOutOfBoundsException.
   */
  public static final int A8 = 49;
  public static final int B0 = 7;
  public static final int B1 = 29;
  public static final int B3 = 6;
  public static final int B4 = 3;
  /**
   * B7 and D7 both hold 0. From D7, the names E7 through Z7 go up by one to 22, so D7 to Z7 cover
   * 0 to 22 with no gap. Other names ending in 7 run separately: n7 through x7 hold 0 to 10, y7
   * and z7 hold 12 and 14, and a7 through l7 hold 15 to 26. So 15 is held by both S7 and a7.
   */
  public static final int B7 = 0;
  public static final int B8 = 50;
  public static final int C0 = 8;
  public static final int C1 = 30;
  public static final int C4 = 4;
  public static final int C8 = 51;
  public static final int D0 = 9;
  public static final int D1 = 31;
  /**
   * D3 through T3 count 0 to 16 one step at a time, then U3 is 19, V3 is 20 and W3 is 21, so no
   * name in this run holds 17 or 18. A second run, v3 through z3 followed by A3 and B3, covers 0
   * to 6, while o3 to q3 and Y3, Z3 restart at 0 again.
   */
  public static final int D3 = 0;
  public static final int D4 = 5;
  public static final int D7 = 0;
  public static final int D8 = 52;
  public static final int E0 = 10;
  public static final int E1 = 32;
  public static final int E3 = 1;
  public static final int E4 = 6;
  public static final int E7 = 1;
  public static final int E8 = 53;
  public static final int F0 = 11;
  public static final int F1 = 33;
  public static final int F3 = 2;
  public static final int F4 = 7;
  public static final int F7 = 2;
  public static final int F8 = 54;
  /**
   * G through Z hold 0 to 19 in alphabet order, G being 0 and Z 19. Single-letter names are split
   * between the two kinds of field. Uppercase A to F and lowercase a to k, u, v and z are arrays,
   * while l to t and w to y are ints, so the form of a one-letter name does not show which kind it
   * is.
   */
  public static final int G = 0;
  public static final int G0 = 12;
  public static final int G1 = 34;
  public static final int G3 = 3;
  /**
   * y4 and z4 hold 0 and 1 and lead into A4 = 2, so y4 through F4 count 0 to 7. G4 and H4 then
   * resume at 11 and 12, leaving 8 to 10 unnamed in this run. Similar breaks occur elsewhere among
   * names ending in 4: O4 is 6 right after N4 = 4.
   */
  public static final int G4 = 11;
  public static final int G7 = 3;
  public static final int G8 = 55;
  public static final int H = 1;
  public static final int H0 = 13;
  public static final int H1 = 35;
  public static final int H3 = 4;
  public static final int H4 = 12;
  /**
   * Among names ending in 6, L6 through Z6 count 0 to 14 and p6 through y6 count 0 to 9. H6 to J6
   * give 0 to 2, h6 to l6 give 2 to 6, and a6 to e6 give 5 to 9. These runs overlap heavily in
   * value, so a6 and Q6 both hold 5 under unrelated names.
   */
  public static final int H6 = 0;
  public static final int H7 = 4;
  public static final int H8 = 56;
  public static final int I = 2;
  public static final int I0 = 14;
  public static final int I1 = 36;
  public static final int I3 = 5;
  public static final int I6 = 1;
  public static final int I7 = 5;
  public static final int I8 = 57;
  public static final int J = 3;
  public static final int J0 = 15;
  public static final int J1 = 37;
  public static final int J3 = 6;
  public static final int J4 = 0;
  public static final int J6 = 2;
  public static final int J7 = 6;
  public static final int J8 = 58;
  public static final int K = 4;
  public static final int K0 = 16;
  public static final int K1 = 39;
  public static final int K3 = 7;
  public static final int K4 = 1;
  public static final int K5 = 0;
  public static final int K7 = 7;
  public static final int K8 = 59;
  public static final int L = 5;
  public static final int L0 = 17;
  public static final int L1 = 40;
  public static final int L2 = 0;
  public static final int L3 = 8;
  public static final int L4 = 2;
  public static final int L6 = 0;
  public static final int L7 = 8;
  public static final int L8 = 60;
  public static final int M = 6;
  public static final int M0 = 18;
  public static final int M1 = 41;
  public static final int M2 = 1;
  public static final int M3 = 9;
  public static final int M4 = 3;
  public static final int M6 = 1;
  public static final int M7 = 9;
  public static final int M8 = 61;
  public static final int N = 7;
  public static final int N0 = 19;
  public static final int N3 = 10;
  public static final int N4 = 4;
  public static final int N6 = 2;
  public static final int N7 = 10;
  /**
   * N8 follows M8 = 61 with 64. The two values between them have no name in this run, so adding
   * one to a member does not always give the next member's value.
   */
  public static final int N8 = 64;
  public static final int O = 8;
  public static final int O0 = 20;
  public static final int O3 = 11;
  public static final int O4 = 6;
  public static final int O5 = 0;
  public static final int O6 = 3;
  public static final int O7 = 11;
  public static final int O8 = 65;
  public static final int P = 9;
  public static final int P0 = 21;
  public static final int P2 = 0;
  public static final int P3 = 12;
  public static final int P4 = 7;
  public static final int P6 = 4;
  public static final int P7 = 12;
  public static final int P8 = 66;
  public static final int Q = 10;
  /**
   * u0 through P0 climb from 0 to 21 without a break: z0 is 5, A0 is 6 and P0 is 21. Q0 then skips
   * 22 and holds 23. The lowercase runs i0 to q0 (1 to 9) and a0 to g0 (20 to 26) overlap this
   * one. As a result, values 1 to 9 and 20, 21 and 23 each have more than one name; O0 and a0, for
   * example, share 20.
   */
  public static final int Q0 = 23;
  public static final int Q1 = 0;
  public static final int Q3 = 13;
  public static final int Q4 = 8;
  public static final int Q6 = 5;
  public static final int Q7 = 13;
  public static final int Q8 = 67;
  public static final int R = 11;
  public static final int R1 = 1;
  public static final int R2 = 0;
  public static final int R3 = 14;
  public static final int R4 = 9;
  public static final int R5 = 0;
  public static final int R6 = 6;
  public static final int R7 = 14;
  public static final int R8 = 68;
  public static final int S = 12;
  public static final int S2 = 1;
  public static final int S3 = 15;
  public static final int S4 = 10;
  public static final int S6 = 7;
  public static final int S7 = 15;
  public static final int S8 = 69;
  public static final int T = 13;
  public static final int T1 = 0;
  public static final int T3 = 16;
  public static final int T6 = 8;
  public static final int T7 = 16;
  public static final int T8 = 70;
  public static final int U = 14;
  public static final int U0 = 3;
  public static final int U1 = 1;
  public static final int U3 = 19;
  public static final int U6 = 9;
  public static final int U7 = 17;
  public static final int U8 = 71;
  public static final int V = 15;
  public static final int V1 = 2;
  public static final int V3 = 20;
  public static final int V5 = 0;
  public static final int V6 = 10;
  public static final int V7 = 18;
  public static final int V8 = 72;
  public static final int W = 16;
  public static final int W0 = 0;
  /**
   * W2, X2 and Y2 hold 0, 1 and 2, and a2 through u2 continue from 3 to 23, so together they name
   * each value from 0 to 23 exactly once. L2, M2, P2, R2, S2, w2 and x2 restart at 0 or 1 outside
   * that run. Z2, which falls between Y2 and a2 by name, is an array.
   */
  public static final int W2 = 0;
  public static final int W3 = 21;
  public static final int W4 = 0;
  public static final int W5 = 1;
  public static final int W6 = 11;
  public static final int W7 = 19;
  public static final int W8 = 73;
  public static final int X = 17;
  public static final int X1 = 0;
  public static final int X2 = 1;
  public static final int X4 = 1;
  public static final int X5 = 2;
  public static final int X6 = 12;
  public static final int X7 = 20;
  public static final int Y = 18;
  public static final int Y1 = 1;
  public static final int Y2 = 2;
  public static final int Y3 = 0;
  public static final int Y5 = 3;
  public static final int Y6 = 13;
  public static final int Y7 = 21;
  public static final int Y8 = 0;
  public static final int Z = 19;
  public static final int Z0 = 0;
  public static final int Z1 = 2;
  public static final int Z3 = 1;
  public static final int Z4 = 0;
  public static final int Z5 = 4;
  public static final int Z6 = 14;
  public static final int Z7 = 22;
  /**
   * Y8 and Z8 hold 0 and 1, outside the run of names ending in 8 that finishes at W8 = 73. X8,
   * which falls between them by name, is an array with three entries.
   */
  public static final int Z8 = 1;
  public static final int a0 = 20;
  public static final int a1 = 1;
  public static final int a2 = 3;
  public static final int a4 = 2;
  public static final int a5 = 1;
  public static final int a6 = 5;
  public static final int a7 = 15;
  public static final int a8 = 23;
  /**
   * a9 is the only int constant whose name ends in 9; the names b9 through j9 further down are
   * arrays.
   */
  public static final int a9 = 2;
  public static final int b0 = 21;
  public static final int b1 = 3;
  public static final int b2 = 4;
  public static final int b4 = 3;
  public static final int b6 = 6;
  public static final int b7 = 16;
  public static final int b8 = 24;
  public static final int c0 = 22;
  public static final int c1 = 4;
  public static final int c2 = 5;
  public static final int c6 = 7;
  public static final int c7 = 17;
  public static final int c8 = 25;
  public static final int d0 = 23;
  public static final int d1 = 5;
  public static final int d2 = 6;
  /**
   * d4 through h4 count 1 to 5, then i4 skips 6 and the run goes on to l4 = 10. n4 through w4, by
   * contrast, count 0 to 9 without a gap.
   */
  public static final int d4 = 1;
  public static final int d5 = 0;
  public static final int d6 = 8;
  public static final int d7 = 18;
  public static final int d8 = 26;
  public static final int e0 = 24;
  public static final int e1 = 6;
  public static final int e2 = 7;
  public static final int e4 = 2;
  public static final int e5 = 1;
  public static final int e6 = 9;
  public static final int e7 = 19;
  public static final int e8 = 27;
  public static final int f0 = 25;
  public static final int f1 = 7;
  public static final int f2 = 8;
  public static final int f4 = 3;
  public static final int f5 = 2;
  public static final int f7 = 20;
  public static final int f8 = 28;
  public static final int g0 = 26;
  public static final int g1 = 8;
  public static final int g2 = 9;
  public static final int g4 = 4;
  public static final int g7 = 21;
  public static final int g8 = 29;
  public static final int h1 = 9;
  public static final int h2 = 10;
  public static final int h4 = 5;
  public static final int h5 = 0;
  public static final int h6 = 2;
  public static final int h7 = 22;
  public static final int h8 = 30;
  public static final int i0 = 1;
  public static final int i1 = 10;
  public static final int i2 = 11;
  public static final int i4 = 7;
  public static final int i5 = 1;
  public static final int i6 = 3;
  public static final int i7 = 23;
  public static final int i8 = 31;
  public static final int j0 = 2;
  public static final int j1 = 11;
  public static final int j2 = 12;
  public static final int j4 = 8;
  public static final int j5 = 2;
  public static final int j6 = 4;
  public static final int j7 = 24;
  public static final int j8 = 32;
  public static final int k0 = 3;
  public static final int k1 = 12;
  public static final int k2 = 13;
  public static final int k4 = 9;
  public static final int k6 = 5;
  public static final int k7 = 25;
  public static final int k8 = 33;
  /**
   * l through t count 0 to 8. After t = 8 the ints resume at w = 0 and go on to y = 2, with u and
   * v in between being arrays.
   */
  public static final int l = 0;
  public static final int l0 = 4;
  public static final int l1 = 13;
  public static final int l2 = 14;
  public static final int l4 = 10;
  public static final int l6 = 6;
  public static final int l7 = 26;
  public static final int l8 = 34;
  public static final int m = 1;
  public static final int m0 = 5;
  public static final int m1 = 14;
  public static final int m2 = 15;
  /**
   * m5 through q5 count 0 to 4, as V5 through Z5 do. d5 to f5 and h5 to j5 each cover 0 to 2, and
   * K5, O5 and R5 each hold 0 on their own.
   */
  public static final int m5 = 0;
  public static final int m8 = 35;
  public static final int n = 2;
  public static final int n0 = 6;
  public static final int n1 = 15;
  public static final int n2 = 16;
  public static final int n4 = 0;
  public static final int n5 = 1;
  public static final int n7 = 0;
  public static final int n8 = 36;
  public static final int o = 3;
  public static final int o0 = 7;
  public static final int o1 = 16;
  public static final int o2 = 17;
  public static final int o3 = 0;
  public static final int o4 = 1;
  public static final int o5 = 2;
  public static final int o7 = 1;
  public static final int o8 = 37;
  public static final int p = 4;
  public static final int p0 = 8;
  public static final int p1 = 17;
  public static final int p2 = 18;
  public static final int p3 = 1;
  public static final int p4 = 2;
  public static final int p5 = 3;
  public static final int p6 = 0;
  public static final int p7 = 2;
  public static final int p8 = 38;
  public static final int q = 5;
  public static final int q0 = 9;
  public static final int q1 = 18;
  public static final int q2 = 19;
  public static final int q3 = 2;
  public static final int q4 = 3;
  public static final int q5 = 4;
  public static final int q6 = 1;
  public static final int q7 = 3;
  public static final int q8 = 39;
  public static final int r = 6;
  public static final int r1 = 19;
  public static final int r2 = 20;
  public static final int r4 = 4;
  public static final int r6 = 2;
  public static final int r7 = 4;
  public static final int r8 = 40;
  public static final int s = 7;
  public static final int s1 = 20;
  public static final int s2 = 21;
  public static final int s4 = 5;
  public static final int s6 = 3;
  public static final int s7 = 5;
  public static final int s8 = 41;
  public static final int t = 8;
  public static final int t1 = 21;
  public static final int t2 = 22;
  public static final int t4 = 6;
  public static final int t6 = 4;
  public static final int t7 = 6;
  public static final int t8 = 42;
  public static final int u0 = 0;
  public static final int u1 = 22;
  public static final int u2 = 23;
  public static final int u4 = 7;
  public static final int u6 = 5;
  public static final int u7 = 7;
  public static final int u8 = 43;
  public static final int v0 = 1;
  public static final int v1 = 23;
  public static final int v3 = 0;
  public static final int v4 = 8;
  public static final int v6 = 6;
  public static final int v7 = 8;
  public static final int v8 = 44;
  public static final int w = 0;
  public static final int w0 = 2;
  public static final int w1 = 24;
  public static final int w2 = 0;
  public static final int w3 = 1;
  public static final int w4 = 9;
  public static final int w6 = 7;
  public static final int w7 = 9;
  public static final int w8 = 45;
  public static final int x = 1;
  public static final int x0 = 3;
  public static final int x1 = 25;
  public static final int x2 = 1;
  public static final int x3 = 2;
  public static final int x6 = 8;
  public static final int x7 = 10;
  public static final int x8 = 46;
  public static final int y = 2;
  public static final int y0 = 4;
  public static final int y1 = 26;
  public static final int y3 = 3;
  public static final int y4 = 0;
  public static final int y6 = 9;
  public static final int y7 = 12;
  public static final int y8 = 47;
  public static final int z0 = 5;
  public static final int z1 = 27;
  public static final int z3 = 4;
  public static final int z4 = 1;
  public static final int z7 = 14;
  public static final int z8 = 48;

  /**
   * From here on the fields are int[] arrays. Unlike the ints, they are not constant variables:
   * each is created when the class is initialized, and readers reach its contents at run time.
   * final fixes which array a field names, not what that array holds. Every reader shares the one
   * array, so its entries must be treated as read-only, because a write would be seen by every
   * other user. a has 29 entries, at positions 0 to 28.
   */
  public static final int[] a = new int[] {2130968665, 2130968673, 2130968674, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130969041, 2130969080, 2130969081, 2130969115, 2130969253, 2130969261, 2130969269, 2130969270, 2130969274, 2130969294, 2130969319, 2130969452, 2130969620, 2130969692, 2130969704, 2130969705, 2130969915, 2130969919, 2130970069, 2130970083};
  /**
   * b has a single entry, as do c, R0, I2, O2, H5, J5, P5, Q5, C6, D6, F6, A7 and i9. In each of
   * them 0 is the only position that can be read; any other throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] b = new int[] {16842931};
  public static final int[] c = new int[] {16843071};
  /**
   * d has length 0, and so has z. A loop over either runs no times, and reading even position 0
   * throws ArrayIndexOutOfBoundsException. Each comes from its own new expression, so d == z is
   * false although Arrays.equals(d, z) is true; code comparing them must compare contents, not
   * references.
   */
  public static final int[] d = new int[0];
  /**
   * e overlaps a, but not position for position. Both start with 2130968665 and 2130968673, yet
   * 2130969253 is at position 3 in e and at 13 in a. Likewise, 2130970083 is at 5 in e and at 28
   * in a. A value's position belongs to one array and cannot be carried over to another array that
   * also contains the value.
   */
  public static final int[] e = new int[] {2130968665, 2130968673, 2130968886, 2130969253, 2130969919, 2130970083};
  public static final int[] f = new int[] {2130969146, 2130969303};
  public static final int[] g = new int[] {16842994, 2130968799, 2130968802, 2130969441, 2130969442, 2130969614, 2130969818, 2130969832};
  /**
   * h and B6 hold the same six values in the same order, but they are two separate arrays. Nothing
   * links them, so a change to one is not seen through the other.
   */
  public static final int[] h = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  public static final int[] i = new int[] {16842960, 16843161};
  /**
   * j starts with 16843161, which is the last entry of i and the whole of C6. That one value
   * therefore sits at position 1 in i but at 0 in j and in C6.
   */
  public static final int[] j = new int[] {16843161, 16843849, 16843850, 16843851};
  /**
   * 2130969115, at position 3 here, recurs in many arrays, including a, r0, I2, J2, N2, C3, B5,
   * D5, S5 and o6. Each time it has its own position: 12 in a, 2 in r0, 0 in I2 and 1 in J2.
   */
  public static final int[] k = new int[] {16842964, 16843919, 16844096, 2130969115, 2130969147, 2130969428, 2130969429, 2130969430, 2130969903};
  public static final int[] u = new int[] {2130969894, 2130969895, 2130969899, 2130969900};
  public static final int[] v = new int[] {2130969419, 2130969420, 2130969421};
  public static final int[] z = new int[0];
  public static final int[] A = new int[] {16843033, 2130969854, 2130970066, 2130970067};
  public static final int[] B = new int[] {16843074, 2130970060, 2130970061, 2130970062};
  public static final int[] C = new int[] {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
  public static final int[] D = new int[] {16842804, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130969095, 2130969096, 2130969097, 2130969098, 2130969100, 2130969101, 2130969102, 2130969103, 2130969119, 2130969193, 2130969230, 2130969239, 2130969347, 2130969433, 2130969975, 2130970030};
  /**
   * E has 126 entries: two values below 2130968581, then 124 more in ascending order. Every
   * non-empty array here keeps its values strictly ascending with no repeats, and positions follow
   * from that order. Inserting or removing one value therefore shifts every later entry by one and
   * changes what each later position reads.
   */
  public static final int[] E = new int[] {16842839, 16842926, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968619, 2130968630, 2130968631, 2130968632, 2130968633, 2130968654, 2130968750, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968804, 2130968805, 2130968832, 2130968843, 2130968899, 2130968900, 2130968901, 2130968903, 2130968904, 2130968905, 2130968906, 2130968931, 2130968933, 2130968955, 2130969000, 2130969076, 2130969077, 2130969078, 2130969083, 2130969088, 2130969108, 2130969109, 2130969112, 2130969113, 2130969114, 2130969269, 2130969287, 2130969437, 2130969438, 2130969439, 2130969440, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969658, 2130969659, 2130969660, 2130969691, 2130969693, 2130969713, 2130969716, 2130969717, 2130969718, 2130969777, 2130969780, 2130969781, 2130969782, 2130969842, 2130969843, 2130969928, 2130969998, 2130970000, 2130970001, 2130970002, 2130970004, 2130970005, 2130970006, 2130970007, 2130970018, 2130970019, 2130970086, 2130970087, 2130970089, 2130970090, 2130970162, 2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186};
  public static final int[] F = new int[] {2130968652, 2130968666, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130969271, 2130969272, 2130969346, 2130969532, 2130969537, 2130969628, 2130969631, 2130970159, 2130970160};
  public static final int[] h0 = new int[] {16843065, 2130969258, 2130969295, 2130969301, 2130969557, 2130969810, 2130969812, 2130970099, 2130970102, 2130970109};
  public static final int[] r0 = new int[] {2130968629, 2130968675, 2130969115, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969262, 2130969549, 2130969619, 2130969644, 2130969646, 2130969647, 2130969730};
  public static final int[] s0 = new int[] {16843072, 2130968975, 2130969313, 2130969797, 2130969805};
  public static final int[] t0 = new int[] {16843039, 16843040, 16843840, 2130968675, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968742, 2130968743, 2130968744, 2130968745, 2130969246, 2130969479, 2130969480, 2130969481, 2130969644, 2130969646, 2130969647, 2130969651, 2130969797, 2130969805, 2130969809};
  public static final int[] R0 = new int[] {2130968635};
  public static final int[] S0 = new int[] {2130969711, 2130969808};
  public static final int[] T0 = new int[] {16843071, 16843072, 2130968808, 2130968809, 2130968810, 2130968812, 2130968813, 2130968814, 2130968991, 2130968992, 2130968994, 2130968995, 2130968997};
  public static final int[] V0 = new int[] {2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826};
  public static final int[] X0 = new int[] {16843016, 2130968829, 2130968830, 2130968831};
  public static final int[] Y0 = new int[] {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968835, 2130968836, 2130968840, 2130968841, 2130968844, 2130968845, 2130968846, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968859, 2130968860, 2130968861, 2130968863, 2130968879, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130969133, 2130969259, 2130969275, 2130969279, 2130969744, 2130969797, 2130969805, 2130969815, 2130970020, 2130970035};
  public static final int[] N1 = new int[] {2130968834, 2130968855, 2130968856, 2130968857, 2130969791, 2130969833, 2130969834};
  public static final int[] O1 = new int[] {2130969296, 2130969298, 2130969300};
  public static final int[] P1 = new int[] {2130968875, 2130968878};
  public static final int[] S1 = new int[] {2130968876, 2130969510, 2130969792};
  public static final int[] W1 = new int[] {2130968890, 2130968891, 2130968892, 2130968998, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969164, 2130969241, 2130969536, 2130969766, 2130969768, 2130969904, 2130970069, 2130970071, 2130970072, 2130970079, 2130970082, 2130970085};
  public static final int[] v2 = new int[] {2130969357, 2130969358};
  public static final int[] y2 = new int[] {16843173, 16843551, 16844359, 2130968636, 2130969342};
  public static final int[] z2 = new int[] {16843015, 2130968796, 2130968806, 2130968807};
  /**
   * A2, B2 and D2 share a long stretch of values between 2130969359 and 2130969414. B2 and A2 keep
   * 2130969377 and 2130969400 in that stretch, but D2 leaves both out. As a result, the same value
   * lands at different positions in the three arrays.
   */
  public static final int[] A2 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968719, 2130968720, 2130968721, 2130968828, 2130968980, 2130968981, 2130969094, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969249, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969422, 2130969608, 2130969609, 2130969666, 2130969673, 2130969684, 2130969706, 2130969707, 2130969708, 2130970112, 2130970114, 2130970116, 2130970168};
  public static final int[] B2 = new int[] {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968719, 2130968720, 2130968721, 2130968828, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968977, 2130968980, 2130968981, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969249, 2130969351, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969418, 2130969422};
  public static final int[] C2 = new int[] {2130968983, 2130969680};
  /**
   * A2 and D2 match in their first 13 entries, up to 16843072 at position 12. D2 then has 16843189
   * and 16843190, which A2 lacks. So 16843551 is at position 13 in A2 but at 15 in D2, and every
   * shared value after it is shifted in the same way.
   */
  public static final int[] D2 = new int[] {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968719, 2130968720, 2130968721, 2130968828, 2130968976, 2130968980, 2130968981, 2130969074, 2130969094, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969249, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969401, 2130969402, 2130969403, 2130969404, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969422, 2130969608, 2130969609, 2130969666, 2130969673, 2130969684, 2130969708, 2130970114, 2130970116};
  public static final int[] E2 = new int[] {2130969341, 2130969902};
  public static final int[] F2 = new int[] {16842931, 2130969354, 2130969355, 2130969356, 2130969405, 2130969415, 2130969416};
  public static final int[] G2 = new int[] {2130968651, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969042, 2130969043, 2130969044, 2130969553};
  public static final int[] H2 = new int[] {2130968649, 2130968650, 2130968717, 2130968898, 2130969099, 2130969245, 2130969841, 2130970041};
  public static final int[] I2 = new int[] {2130969115};
  public static final int[] J2 = new int[] {2130968889, 2130969115, 2130969157, 2130969158, 2130969259, 2130969815, 2130969824};
  public static final int[] K2 = new int[] {2130968734, 2130968735};
  public static final int[] N2 = new int[] {16842766, 2130968675, 2130968676, 2130968749, 2130969115, 2130969133, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969259, 2130969273, 2130969535, 2130969699, 2130969744, 2130969797, 2130969805, 2130969815, 2130970153};
  /**
   * O2's only entry equals K2's first, so position 0 reads 2130968734 from either array, while
   * position 1 exists only in K2.
   */
  public static final int[] O2 = new int[] {2130968734};
  public static final int[] Q2 = new int[] {2130969330, 2130969434};
  public static final int[] T2 = new int[] {2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237};
  public static final int[] U2 = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969229, 2130969238, 2130969239, 2130969240, 2130970121};
  public static final int[] V2 = new int[] {16843017, 16843264, 2130969243};
  public static final int[] Z2 = new int[] {16842755, 16842960, 16842961};
  /**
   * a3 is Z2 without its middle entry, 16842960, so 16842961 is at position 2 in Z2 but at 1 in
   * a3.
   */
  public static final int[] a3 = new int[] {16842755, 16842961};
  public static final int[] b3 = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
  public static final int[] c3 = new int[] {16843173, 16844052};
  public static final int[] d3 = new int[] {2130968638, 2130968746, 2130968771, 2130968999, 2130969030, 2130969288, 2130969289, 2130969290, 2130969291, 2130969641, 2130969746, 2130969752, 2130969763, 2130970170};
  public static final int[] e3 = new int[] {2130969479, 2130969480, 2130969481, 2130969644, 2130969646, 2130969647, 2130969649, 2130969651};
  public static final int[] f3 = new int[] {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969034, 2130969244, 2130969608, 2130969610, 2130970112, 2130970114, 2130970116};
  public static final int[] g3 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969034, 2130969244, 2130969608, 2130969610, 2130970114, 2130970116, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176};
  public static final int[] h3 = new int[] {2130969034, 2130969094, 2130969244, 2130969339, 2130969610, 2130969666, 2130969668, 2130969669, 2130969670, 2130969671, 2130969835, 2130970114};
  /**
   * g3 and i3 both have 21 entries and agree on the first 16. From position 16 on, i3 holds
   * 2130970171 to 2130970175 while g3 holds 2130970172 to 2130970176. So position 16 reads
   * 2130970171 in i3 but 2130970172 in g3, and each shared value in that tail sits one place apart
   * in the two arrays.
   */
  public static final int[] i3 = new int[] {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969034, 2130969244, 2130969608, 2130969610, 2130970114, 2130970116, 2130970171, 2130970172, 2130970173, 2130970174, 2130970175};
  public static final int[] j3 = new int[] {2130969244, 2130969610, 2130969611, 2130969612, 2130969632, 2130969634, 2130969635, 2130970118, 2130970119, 2130970120, 2130970164, 2130970165, 2130970166};
  public static final int[] k3 = new int[] {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968719, 2130968720, 2130968721, 2130968828, 2130968980, 2130968981, 2130969249, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969380, 2130969381, 2130969382, 2130969383, 2130969384, 2130969385, 2130969386, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391, 2130969392, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969417, 2130969422, 2130969533, 2130969539, 2130969556, 2130969560};
  public static final int[] l3 = new int[] {16842927, 16842948, 16843046, 16843047, 16843048, 2130969081, 2130969086, 2130969547, 2130969813};
  public static final int[] m3 = new int[] {16842931, 16842996, 16842997, 16843137};
  public static final int[] n3 = new int[] {2130969293, 2130969297, 2130970108};
  public static final int[] r3 = new int[] {16843436, 16843437};
  public static final int[] s3 = new int[] {2130968668, 2130968669, 2130968670, 2130968671, 2130968675};
  public static final int[] t3 = new int[] {2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487};
  public static final int[] u3 = new int[] {16843296, 16843916, 2130969107, 2130969828, 2130969829, 2130969830, 2130969831};
  public static final int[] C3 = new int[] {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968675, 2130968676, 2130969010, 2130969115, 2130969274, 2130969276, 2130969277, 2130969278, 2130969280, 2130969281, 2130969744, 2130969797, 2130969805, 2130969905, 2130969908, 2130970084};
  public static final int[] X3 = new int[] {16842766, 2130968833, 2130969791, 2130969834};
  public static final int[] c4 = new int[] {16843277, 2130968675, 2130969061, 2130969062, 2130969063, 2130969064, 2130969625, 2130969715, 2130970187, 2130970188, 2130970189};
  public static final int[] m4 = new int[] {16843191, 16843192, 16843193, 16843194, 2130969311, 2130969323, 2130969324, 2130969331, 2130969332, 2130969337};
  public static final int[] x4 = new int[] {16843237, 2130968811, 2130968835, 2130968837, 2130968838, 2130968839, 2130968840, 2130969744, 2130969797, 2130969805, 2130969896, 2130969905, 2130969908};
  public static final int[] I4 = new int[] {16843015, 2130968796, 2130968798, 2130968800, 2130968801, 2130968806, 2130968827, 2130968842, 2130969135, 2130969142, 2130970155};
  public static final int[] T4 = new int[] {2130969897, 2130969898};
  public static final int[] U4 = new int[] {2130969082, 2130969084, 2130969085, 2130969087, 2130969348};
  public static final int[] V4 = new int[] {2130968806, 2130970155};
  /**
   * Y4's two values, 2130969797 and 2130969805, also appear side by side in s0, t0, Y0, N2, C3,
   * x4, C5, D5, f6, g6, o6 and C7. In each of those arrays they sit at later positions than Y4's 0
   * and 1.
   */
  public static final int[] Y4 = new int[] {2130969797, 2130969805};
  public static final int[] b5 = new int[] {2130970045, 2130970046, 2130970047, 2130970048, 2130970103, 2130970104, 2130970105};
  public static final int[] c5 = new int[] {16843958, 16844159, 2130969433};
  /**
   * c5 and g5 differ only at position 0, where c5 has 16843958 and g5 has 16842804; they agree at
   * positions 1 and 2.
   */
  public static final int[] g5 = new int[] {16842804, 16844159, 2130969433};
  public static final int[] k5 = new int[] {2130968675, 2130968877, 2130969340};
  public static final int[] l5 = new int[] {2130969453, 2130969455, 2130969619, 2130969916, 2130970070};
  public static final int[] r5 = new int[] {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
  public static final int[] s5 = new int[] {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968594, 2130968614, 2130968616, 2130968637, 2130968984, 2130969280, 2130969281, 2130969629, 2130969811, 2130970092};
  public static final int[] t5 = new int[] {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969697, 2130969909};
  public static final int[] u5 = new int[] {2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566};
  public static final int[] v5 = new int[] {2130968640, 2130968643, 2130969094, 2130969607, 2130969609, 2130969666, 2130969706, 2130969707, 2130969708, 2130970114};
  public static final int[] w5 = new int[] {2130969633, 2130969636};
  public static final int[] x5 = new int[] {2130968646, 2130969031, 2130969351, 2130969568, 2130969608, 2130969816};
  public static final int[] y5 = new int[] {2130969065, 2130969352};
  public static final int[] z5 = new int[] {2130969971, 2130969972, 2130969973};
  public static final int[] A5 = new int[] {16843093, 16843097, 16843173, 2130969478, 2130969797};
  public static final int[] B5 = new int[] {2130968617, 2130968675, 2130969115, 2130969309, 2130969310, 2130969315, 2130969316, 2130969320, 2130969321, 2130969322, 2130969334, 2130969335, 2130969336, 2130969337, 2130969345, 2130969548};
  public static final int[] C5 = new int[] {2130969252, 2130969318, 2130969550, 2130969644, 2130969649, 2130969651, 2130969797, 2130969805};
  public static final int[] D5 = new int[] {16842931, 16842964, 16842973, 16843039, 2130968752, 2130969084, 2130969085, 2130969105, 2130969115, 2130969252, 2130969310, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969333, 2130969335, 2130969337, 2130969338, 2130969548, 2130969797, 2130969805, 2130969910, 2130969911, 2130969912, 2130969913, 2130970093};
  public static final int[] E5 = new int[] {2130968874, 2130969969};
  public static final int[] F5 = new int[] {2130968653, 2130969089, 2130969091, 2130969092, 2130969431, 2130969529, 2130969538, 2130969613, 2130969623, 2130969638, 2130969745, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853, 2130970094, 2130970095, 2130970096};
  public static final int[] G5 = new int[] {16843126, 16843465, 2130969640};
  public static final int[] H5 = new int[] {2130969893};
  public static final int[] I5 = new int[] {16842972, 16843551, 2130969393, 2130969608, 2130970168};
  public static final int[] J5 = new int[] {2130969510};
  public static final int[] L5 = new int[] {2130969558, 2130970158};
  public static final int[] M5 = new int[] {2130969643, 2130969650};
  public static final int[] N5 = new int[] {16842948, 16842987, 16842993, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969353, 2130969736, 2130969840, 2130969883};
  public static final int[] P5 = new int[] {2130969304};
  public static final int[] Q5 = new int[] {2130968741};
  public static final int[] S5 = new int[] {16842804, 16843087, 16843088, 2130968675, 2130969066, 2130969069, 2130969115, 2130969242, 2130969260, 2130969619, 2130969905, 2130969908, 2130970068};
  public static final int[] T5 = new int[] {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641, 2130968642, 2130968655, 2130968664, 2130968675, 2130968879, 2130968974, 2130969068, 2130969247, 2130969252, 2130969260, 2130969282, 2130969350, 2130969709, 2130969710, 2130969774, 2130969775, 2130969776, 2130969914, 2130969923, 2130970154, 2130970169};
  public static final int[] U5 = new int[] {2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015};
  /**
   * f6 holds every value from 2130968991 to 2130968997, while T0 lacks 2130968993 and 2130968996.
   * The values the two arrays share therefore sit at different positions: 2130968997 is at 6 in f6
   * and at 12 in T0.
   */
  public static final int[] f6 = new int[] {2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130969797, 2130969805, 2130969905, 2130969908};
  public static final int[] g6 = new int[] {16843039, 16843040, 16843840, 2130968675, 2130968736, 2130969003, 2130969797, 2130969805};
  public static final int[] m6 = new int[] {16842766, 16842788, 16843078, 16843486, 16843487, 2130969250, 2130969251, 2130969343, 2130969344, 2130969559, 2130970042, 2130970043, 2130970044, 2130970049, 2130970050, 2130970051, 2130970055, 2130970056, 2130970057, 2130970058, 2130970059, 2130970063, 2130970064, 2130970065, 2130970099, 2130970100, 2130970101, 2130970106, 2130970107, 2130970108};
  public static final int[] n6 = new int[] {2130969837, 2130969838, 2130969839};
  public static final int[] o6 = new int[] {16843039, 2130968615, 2130968644, 2130968672, 2130968675, 2130968676, 2130969115, 2130969530, 2130969797, 2130969805};
  public static final int[] z6 = new int[] {16842930, 16843126, 16843131, 16843362, 2130969692};
  public static final int[] A6 = new int[] {16842960, 2130968982};
  public static final int[] B6 = new int[] {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
  public static final int[] C6 = new int[] {16843161};
  public static final int[] D6 = new int[] {2130969070};
  public static final int[] E6 = new int[] {16843044, 16843045, 16843074, 2130969817, 2130969848, 2130969926, 2130969927, 2130969929, 2130970052, 2130970053, 2130970054, 2130970098, 2130970110, 2130970111};
  /**
   * F6's only value, 2130970155, is also the last entry of V4 and of I4. It is at position 0 here,
   * 1 in V4 and 10 in I4.
   */
  public static final int[] F6 = new int[] {2130970155};
  public static final int[] G6 = new int[] {16842754, 16842994, 16843087};
  public static final int[] K6 = new int[] {2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951, 2130969953, 2130969954, 2130969956, 2130969957, 2130969958};
  public static final int[] m7 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969230, 2130969239, 2130969975, 2130970030};
  public static final int[] A7 = new int[] {2130970025};
  /**
   * C7 has 74 entries, at positions 0 to 73, so it is long enough for the highest int value in the
   * class, 73. Its first seven values are below 16843100, and the remaining 67 ascend from
   * 2130968760.
   */
  public static final int[] C7 = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969032, 2130969033, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144, 2130969148, 2130969254, 2130969255, 2130969256, 2130969257, 2130969265, 2130969266, 2130969267, 2130969268, 2130969661, 2130969662, 2130969663, 2130969664, 2130969665, 2130969677, 2130969678, 2130969679, 2130969694, 2130969695, 2130969696, 2130969797, 2130969805, 2130969886, 2130969887, 2130969888, 2130969889, 2130969890, 2130969891, 2130969892, 2130969920, 2130969921, 2130969922};
  public static final int[] X8 = new int[] {16842804, 2130969131, 2130969132};
  /**
   * b9 contains the same block as a, 2130968985 through 2130968990. In b9 the block takes
   * positions 5 to 10; in a it takes positions 3 to 8.
   */
  public static final int[] b9 = new int[] {16842927, 16843072, 2130968797, 2130968887, 2130968888, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130969452, 2130969454, 2130969531, 2130969548, 2130969617, 2130969618, 2130969692, 2130969915, 2130969917, 2130969918, 2130970069, 2130970073, 2130970074, 2130970075, 2130970076, 2130970077, 2130970078, 2130970080, 2130970081};
  public static final int[] c9 = new int[] {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968675, 2130969814};
  public static final int[] d9 = new int[] {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970112};
  public static final int[] e9 = new int[] {16842960, 2130968661, 2130968978, 2130968979, 2130969110, 2130969352, 2130969605, 2130969666, 2130969884, 2130970113, 2130970115};
  public static final int[] f9 = new int[] {2130968982, 2130969726, 2130969727, 2130969728, 2130969729};
  public static final int[] g9 = new int[] {16842752, 16842970, 2130969645, 2130969648, 2130970040};
  public static final int[] h9 = new int[] {16842964, 2130968675, 2130968676};
  public static final int[] i9 = new int[] {16842948};
  /**
   * j9 ends the class with three values, at positions 0 to 2. Its first value, 16842960, also
   * starts A6 and e9 and appears inside longer arrays such as A2 and D2, at position 1 in each.
   */
  public static final int[] j9 = new int[] {16842960, 16842994, 16842995};
}
