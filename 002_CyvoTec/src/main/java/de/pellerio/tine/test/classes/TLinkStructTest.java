/*
 * Exercises tagged structures in three steps: it reads a remotely described Nested structure, then
 * reads a locally defined Funky structure of floats, strings and an image from a sine server.
 * Last, it serializes one TEST1 record followed by five TEST2 records into a single byte buffer
 * and dumps the bytes. Each local class allocates its arrays, registers each under a tag name
 * through addField, and ends with initDone.
 */
package de.pellerio.tine.test.classes;

import de.pellerio.tine.client.TLink;
import de.pellerio.tine.dataUtils.TDataType;
import de.pellerio.tine.queryUtils.TQuery;
import de.pellerio.tine.structUtils.TTaggedStructure;
import de.pellerio.tine.types.FLTINT;
import de.pellerio.tine.types.IMAGE;
import de.pellerio.tine.types.USTRING;

public class TLinkStructTest
	{

		public static void main(String[] args)
			{
					TDataType dout = null;
					TLink lnk = null;
					int cc=0;

		
					final class TEST3 extends TTaggedStructure
						{
				 							
							double[] dval=new double[2];
							int[]    ival=new int[2];
							FLTINT[] s1  =new FLTINT[2];
							USTRING[] s2 =new USTRING[2];
				        {
				            addField(dval,"dval");
				            addField(ival,"ival");
				            addField(s1,"s1");
				            addField(s2,"2");
				            initDone();
				        }
						}
					{
			//============ read remote stuff ============================================== 
			TQuery.AcquireAndRegisterStructInfo("TEST", "UnitServer", "Nested");
			
			TTaggedStructure[] tts=new TTaggedStructure[1];
			tts[0]=new TTaggedStructure("Nested",true);
			dout=new TDataType(tts);
			
			lnk=new TLink("/TEST/UnitServer/UnitDevice0","NestedStruct",dout,null,(short)1);
			cc=lnk.execute();
			if(cc==0)
				{
					String s=tts[0].toString();
					System.out.println(s);
				}
					}
			
			final class Funky extends TTaggedStructure
				{
					
					float[] amplitude=new float[1];
					float[] frequency=new float[1];
					float[] noise=new float[1];
					float[] phase=new float[1];
					String[] strfields=new String[4];
					IMAGE[] imgfield=new IMAGE[1];
					
					/**
					 * The setters write into element 0, or into all four string slots, of the
					 * registered arrays rather than replacing the arrays.
					 */
					public void setAmplitude(float val)
						{
							amplitude[0]=val;
						}
					public void setStrings(String s1,String s2,String s3,String s4)
					{
						strfields[0]=s1;strfields[1]=s2;strfields[2]=s3;strfields[3]=s4;
					}
					public void setImage(IMAGE i)
					{
						imgfield[0]=i;
					}
					
	        {
	            addField(amplitude,"amplitude");
	            addField(frequency,"frequency");
	            addField(noise,"noise");
	            addField(phase,"phase");
              addField(strfields,"strfields");
              addField(imgfield,"imgfield");
	            initDone();
	        }
				}
			Funky[] f=new Funky[1];
			f[0]=new Funky();
			
			TDataType tdt=new TDataType(f);
			
			Funky[] f2=new Funky[1];
			f2[0]=new Funky();
			f2[0].setAmplitude((float)333.3);
			f2[0].setStrings("hello funky world","it's definitely","Howdy-Doody Time","Bro");
			
			IMAGE im=new IMAGE(100);
			im.getSourceHeader().cameraPortId=88L;
			f2[0].setImage(im);
			
			new TDataType(f2);
			
			TLink tl=new TLink("/TEST/WinSineServer/SineGen0","FunkyInfo",tdt,null,(short)1);
			cc = tl.execute();
			if(cc==0)
				{
					System.out.println(f[0].toString());
					byte[] ifb=f[0].imgfield[0].getImageFrameBuffer();
					System.out.println("byte 1000 : "+ifb[1000]);
				}
			
			
			final class TEST1 extends TTaggedStructure
				{
					
							float[] fval=new float[3];
							int[]     ival = new int[2];
							short[] sval1;
							short[] sval2;
				      char s[] = new char[32];
				      
				      /**
				       * sval1 and sval2 have no initializer, so they are allocated here before
				       * addField receives them; the other arrays already exist because field
				       * initializers run before the constructor body.
				       */
				      TEST1()
				      	{
				      		sval1=new short[1];
				      		sval2=new short[1];
									addField(fval,"fval");
									addField(ival,"ival");
									addField(sval1,"sval1");
									addField(sval2,"sval2");
									addField(s,"text");
									initDone();
				      	}
				}
			TEST1 t1=new TEST1();
			
			t1.fval[0]=(float)1.1;
			t1.fval[1]=(float)1.2;
			t1.fval[2]=(float)1.3;
			t1.ival[0]=2;
			t1.ival[1]=3;
			t1.sval1[0]=(short)4;
			t1.sval2[0]=(short)5;
			"my test struct".getChars(0,14,t1.s,0);
			
			// "my test struct" was copied into text at offset 0, so 14 of its 32 chars are set and
			// the other 18 stay '\0'; toByteArray then yields the serialized record.
			byte[] b1=t1.toByteArray();
			
			final class TEST2 extends TTaggedStructure
				{
							
							double[] dval;
							int[]  ival;
				      char[] s1;
				      char[] s2;
				      
				      {
				      		// Allocation happens in an instance initializer, which runs before any
				      		// constructor; s1 gets 32 chars and s2 gets 64.
				      		dval=new double[2];
				      		ival=new int[2];
									addField(dval,"dval");
									addField(ival,"ival");
									s1 = new char[32];
									s2 = new char[64];
									addField(s1,"s1");
									addField(s2,"2");
									initDone();
				      	}
								
				}
			TEST2[] t2=new TEST2[5];
			for(int i=0;i<5;i++)t2[i]=new TEST2();
			
			// The buffer is sized for one TEST1 plus five TEST2 records; len tracks the next write
			// offset and advances by each copied array's length.
			byte[] total=new byte[t1.getSizeInBytes()+5*t2[0].getSizeInBytes()];
			System.arraycopy(b1, 0, total, 0, b1.length);
			int len=b1.length;
			for(int i=0;i<5;i++)
				{
					t2[i].dval[0]=1.1;t2[i].dval[1]=2.2;
					t2[i].ival[0]=1;t2[i].ival[1]=2;
					"hello world".getChars(0,11,t2[i].s1,0);
					"goodby world".getChars(0,12,t2[i].s2,0);
					// Each of the five records gets "hello world" (11 chars) in s1 and "goodby
					// world" (12 chars) in s2 before serialization.
					byte[] b2=t2[i].toByteArray();
					
					System.arraycopy(b2, 0, total, len, b2.length);
					len+=b2.length;
				}
			
			System.out.println("TEST1 name "+t1.getClass().getName()+" length "+t1.getSizeInBytes());
			System.out.println("TEST2 name "+t2[0].getClass().getName()+" length "+t2[0].getSizeInBytes());
			
			System.out.println("byte dump :");
			for(int i=0;i<total.length;i++)
				{
					// A newline precedes indices 0, 32, 64 and so on, giving rows of 32
					// space-prefixed byte values after an initial blank line.
					if((i % 32)==0)System.out.println("");
					System.out.print(" "+total[i]);
				}
					
					
			System.exit(0);


			}

	}
