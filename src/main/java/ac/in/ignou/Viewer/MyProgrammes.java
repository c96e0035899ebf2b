/*
 * One programme, with numeric id, code and title held in public fields.
 */
package ac.in.ignou.Viewer;

public class MyProgrammes
{
    public String pcode;
    public int pid;
    public String ptitle;
    public MyProgrammes(int pid, String pcode,String ptitle)
    {
        this.pcode = pcode;
        this.pid = pid;
        this.ptitle = ptitle;
    }

}
