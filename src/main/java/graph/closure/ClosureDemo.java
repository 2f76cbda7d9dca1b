/*
 * Builds a graph of six Integer nodes on a TransitiveClosure, prints its closure matrix, then
 * prints each linked group of node indices.
 */
package graph.closure;

import java.util.ArrayList;

public class ClosureDemo {
	public Integer[] tab = new Integer[6];
	
	public ClosureDemo()
	{
		tab[0] = new Integer(0);
		tab[1] = new Integer(1);
		tab[2] = new Integer(2);
		tab[3] = new Integer(3);
		tab[4] = new Integer(4);
		tab[5] = new Integer(5);
	}
	
	public static void main(String[] args)
	{
		ClosureDemo me = new ClosureDemo();
		TransitiveClosure source=new TransitiveClosure(me.tab);
		
		// cycle
		source.matrice[0][2] = 1;
		source.matrice[1][0] = 1;
		source.matrice[2][1] = 1;
		
		source.matrice[3][2] = 1;
		source.matrice[3][4] = 1;
		
		source.matrice[5][4] = 1;
		source.matrice[4][5] = 1;

		// Once the links are made two-way, they join all six nodes, so getDisjointSet returns a
		// single group that prints reversed as [543210].
		source.matrice[0][5] = 1;

		source.doTransitiveClosure();
		System.out.println(source.toString());
		
		ArrayList disjointSet = source.getDisjointSet();
		int i=disjointSet.size();
		int[] main;
		int j;
		while(--i>=0)
		{
			main=(int[]) disjointSet.get(i);
			System.out.print("[");
			j=main.length;
			while(--j>=0)
			{
				// tab[k] holds k, so each index prints as itself.
				Integer value=me.tab[main[j]];
				System.out.print(value);
			}
			System.out.println("]");
		}		
	}
}
