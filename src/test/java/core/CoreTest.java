/*
 * Checks option parsing, the elastic alignment and its in-place weight updates, the ways a pattern
 * set splits, and per-series normalization, each with small hand-computed numbers.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CoreTest {

    @Test
    public void optionsReadFlagValuePairs() {
        // -S appears twice; the later value 2 wins but keeps the first place in the map. "-1" is a
        // value because a digit follows its '-'. -test is followed by a flag, so it maps to null.
        // Adding blank text adds nothing, since trimming leaves one empty token, which is not a
        // flag.
        Options o = new Options("-S 1 -L -1 -test -l 0.5 -S 2");
        o.add("  ");
        assertEquals(2, o.getInt("-S"));
        assertEquals(-1, o.getInt("-L"));
        assertEquals(0.5, o.getDouble("-l"), 0);
        assertTrue(o.containsKey("-test"));
        assertNull(o.getString("-test"));
        assertEquals(4, o.size());
        // toString gives " -S 2 -L -1 -test -l 0.5", which parses back into an equal map.
        assertEquals(o, new Options(o.toString()));
    }

    @Test
    public void alignmentWithElasticityOneIsTheDotProduct() {
        // W has four rows but x has three values; the path uses rows 0 to 2 only, so the extra row
        // is ignored.
        Alignment a = new Alignment(new Pattern(new double[]{1, 2, -1}, 1), new Pattern(new double[][]{{2}, {3}, {4}, {5}}));
        assertEquals(1 * 2 + 2 * 3 - 1 * 4, a.s(), 0);
        assertArrayEquals(new int[][]{{0, 0}, {1, 0}, {2, 0}}, a.path());
    }

    @Test
    public void alignmentFindsTheBestWarpingPath() {
        // Cells x[i]*W[i][j]: {1, -1}, {-2, 10}, {0, 1}; the best path takes the diagonal step.
        Pattern W = new Pattern(new double[][]{{1, -1}, {-1, 5}, {0, 1}});
        // D row 0 is 1, 0; row 1 is -1, 11; row 2 is -1, 12. Tracing back from (2,1), the diagonal
        // D[1][0] = -1 loses to D[1][1] = 11, so the path steps up to (1,1), then takes the
        // diagonal to (0,0).
        Alignment a = new Alignment(new Pattern(new double[]{1, 2, 1}, 1), W);
        assertEquals(12, a.s(), 0);
        assertArrayEquals(new int[][]{{0, 0}, {1, 1}, {2, 1}}, a.path());

        // Updates change only the cells on the path, in W itself.
        assertTrue(W == a.update(1, 0.5));
        assertArrayEquals(new double[][]{{1.5, -1}, {-1, 4.5}, {0, 1.5}}, W.m_x);
        // update(-1, 1) gives 0.5, 2.5 and 0.5 on the path; soft-thresholding by 1 then leaves 0,
        // 1.5 and 0.
        a.updateL1(-1, 1);
        assertArrayEquals(new double[][]{{0, -1}, {-1, 1.5}, {0, 0}}, W.m_x);
        // Doubling gives 0, 3 and 0 on the path, so l1 = 3 and l2 = 9.
        a.updateL2(2);
        assertEquals(3, W.l1(a.path()), 0);
        assertEquals(9, W.l2(a.path()), 0);
    }

    private Patterns series(int n) {
        Patterns X = new Patterns("X");
        for (int i = 0; i < n; ++i) {
            X.add(new Pattern(new double[]{i, i + 2, i % 2 == 0 ? 7 : 1}, i % 3));
        }
        return X;
    }

    private void coversOnce(Patterns X, Patterns... parts) {
        // Pattern keeps Object identity for equals and hashCode, so add fails only when the same
        // pattern object turns up twice.
        Set<Pattern> seen = new HashSet<>();
        for (Patterns part : parts) {
            assertEquals("X", part.name());
            for (int i = 0; i < part.size(); ++i) {
                assertTrue(seen.add(part.get(i)));
            }
        }
        assertEquals(X.size(), seen.size());
    }

    @Test
    public void splitsCoverEveryPatternOnce() {
        Patterns X = series(10);
        assertArrayEquals(new int[]{0, 1, 2}, X.labels());
        Patterns[] all = X.split(0);
        assertEquals(10, all[0].size());
        coversOnce(X, all);
        // round(0.3 * 10) = 3 patterns go to the second part. splitFolds(3) deals 10 patterns by
        // index mod 3, as 4, 3 and 3.
        Patterns[] part = X.split(0.3);
        assertEquals(3, part[1].size());
        coversOnce(X, part);
        Patterns[] folds = X.splitFolds(3);
        assertEquals(4, folds[0].size());
        assertEquals(3, folds[2].size());
        coversOnce(X, folds);
    }

    @Test
    public void normalizeEachSeries() {
        Patterns X = new Patterns("X");
        X.add(new Pattern(new double[]{1, 3}, 1));
        X.add(new Pattern(new double[]{4, 4}, 1));
        // {1, 3} has mean 2 and std 1 and becomes {-1, 1}, so its product with {1, 10} is 9. {4,
        // 4} has std 0 and becomes zeros.
        X.normalize();
        Pattern W = new Pattern(new double[][]{{1}, {10}});
        assertEquals(-1 + 10, new Alignment(X.get(0), W).s(), 1e-12);
        assertEquals(0, new Alignment(X.get(1), W).s(), 0);
    }
}
