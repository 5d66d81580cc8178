public final class Scores
{
    /** The five best scores, best first, then the last game's score when it made no place. */
    public static int[] scores = new int[6];

    /** Where the last game's score stands in scores. */
    public static int rank;

    public static final void add(int score)
    {
        rank = 5;
        while (rank > 0 && score > scores[rank - 1])
            rank--;
        for (int i = 4; i > rank; i--)
            scores[i] = scores[i - 1];
        scores[rank] = score;
    }
}
