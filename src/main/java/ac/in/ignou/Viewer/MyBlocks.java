/*
 * Holds one block's numeric id, code and title in public fields.
 */
package ac.in.ignou.Viewer;

public class MyBlocks
{
    public String bcode;
    public int bid;
    public String btitle;
    public MyBlocks(int bid, String bcode,String btitle)
    {
        this.bcode = bcode;
        this.bid = bid;
        this.btitle = btitle;
    }

}
