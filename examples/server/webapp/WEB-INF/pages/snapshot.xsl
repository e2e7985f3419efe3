<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/page"><xsl:apply-templates select="settings"/></xsl:template>
  <xsl:template match="settings">
    <html><body>
      <h1><xsl:value-of select="model/@name"/></h1>
      <p>View <xsl:value-of select="model/@view"/>, size <xsl:value-of select="model/@size"/></p>
      <h2>Summary</h2>
      <table>
        <xsl:for-each select="stats/size/*">
          <tr><th><xsl:value-of select="name()"/></th><td><xsl:value-of select="."/></td></tr>
        </xsl:for-each>
      </table>
      <xsl:for-each select="xs-summary/summary">
        <h2>XS offenders</h2>
        <p>Cumulative XS <xsl:value-of select="format-number(cumulative-xs, '0.##')"/>,
           average XS <xsl:value-of select="format-number(average-xs, '0.####')"/></p>
        <table>
          <tr><th>metric</th><th>scope</th><th>threshold</th><th>offenders</th><th>XS</th></tr>
          <xsl:for-each select="slice">
            <tr><td><xsl:value-of select="metric"/></td><td><xsl:value-of select="scope"/></td>
              <td><xsl:value-of select="threshold"/></td><td><xsl:value-of select="num-offenders"/></td>
              <td><xsl:value-of select="format-number(cumulative-xs, '0.##')"/></td></tr>
          </xsl:for-each>
        </table>
        <table>
          <tr><th>item</th><th>type</th><th>size</th><th>XS</th></tr>
          <xsl:for-each select="../offenders/hinode">
            <tr><td><xsl:value-of select="name"/></td><td><xsl:value-of select="type"/></td>
              <td><xsl:value-of select="size"/></td><td><xsl:value-of select="xs"/></td></tr>
          </xsl:for-each>
        </table>
      </xsl:for-each>
      <h2>Architecture violations</h2>
      <xsl:if test="not(violations)"><p>No architecture diagrams published.</p></xsl:if>
      <xsl:for-each select="violations">
        <p><xsl:value-of select="total"/> violations (weighted <xsl:value-of select="total-weighted"/>)
           of <xsl:value-of select="population"/> dependencies</p>
        <xsl:for-each select="diagram">
          <p><xsl:value-of select="name"/>: <xsl:value-of select="num-violations"/></p>
        </xsl:for-each>
      </xsl:for-each>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
