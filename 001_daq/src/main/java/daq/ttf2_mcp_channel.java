package daq;

/**
 * Eight floats with no variable data. Fields and sizes only, with no readers or writers here.
 */
public class ttf2_mcp_channel {
    float mcp1=0; //Position (nm) of first MCP sensor on X
    float mcp2=0; //Position (nm) of second MCP sensor on Y
    float mcp3=0; //Position (nm) of third MCP sensor on X
    float mcp4=0; //Position (nm) of fourth MCP sensor on Y
    float phd1=0; //Position (nm) of left Phosfor sensor on X
    float phd2=0; //Position (nm) of right Phosfor sensor on Y
    float mcp5=0;
    float mcp6=0;
    
    /**
     * 8 floats * 4 = 32 bytes.
     */
    static final int size_no_data=8*4;
    static final int size_data=0;
    public static int get_size_nodata(){ return size_no_data;}
    public static int get_size_data(){ return size_data;}
}
