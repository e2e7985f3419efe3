<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/page">
    <html><body>
      <h1>Tracker</h1>
      <p>Version <xsl:value-of select="version"/>, context <xsl:value-of select="context-path"/>,
         first dicer <xsl:value-of select="dicer-caption"/> (<xsl:value-of select="dicer-scope"/>)</p>
      <p><a href="{context-path}/data/">Repository index</a></p>
    </body></html>
  </xsl:template>
</xsl:stylesheet>
