package sun.recover.im.act.search;

/**
 * A chat record found by the search screen (the screen keeps a list of them, cleared with each new
 * search).
 */
public class RecordMsg {
}
