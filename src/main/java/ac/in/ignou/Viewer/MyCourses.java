/*
 * One course of a programme, with numeric id, code and title, read directly by CourseActivity.
 */
package ac.in.ignou.Viewer;

public class MyCourses
{
    public String ccode;
    public int cid;
    public String ctitle;
    public MyCourses(int cid, String ccode,String ctitle)
    {
        this.ccode = ccode;
        this.cid = cid;
        this.ctitle = ctitle;
    }

}
